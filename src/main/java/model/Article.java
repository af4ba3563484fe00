/*
 * Plain Firestore-mapped article with a public no-argument constructor and getters, as object
 * mapping needs; its identity is the numeric id alone.
 */
package model;

/**
 * An article document of the Firestore "articles" collection.
 */
public class Article {
    public int id;
    public String title;
    public String content;
    public String header;
    public String author;
    public String imgSrc;
    public String src;
    public String imgPath;

    public Article() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getHeader() {
        return header;
    }

    public String getAuthor() {
        return author;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public String getSrc() {
        return src;
    }

    public String getImgPath() {
        return imgPath;
    }

    // the paged lists drop an article they already hold (articles.contains)
    @Override
    public boolean equals(Object o) {
        // Two articles with the same id are equal even when title or content differ, so a
        // refreshed copy counts as already present.
        return o instanceof Article && ((Article) o).id == id;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: id alone.
        return id;
    }
}

/*
 * Gson-serialised picture quote with short field names and bean accessors. Equality and hashing
 * use id only, so stored copies with a changed favourite or path still match.
 */
package model;

/**
 * A picture quote, stored with Gson and in the database: p = image path, a = author, au = author URL,
 * favourite = "0"/"1".
 */
public class ImageItem {
    public int id;
    public String p;
    public String a;
    public String au;
    /**
     * Kept as a string flag, matching how the database and the JSON store it.
     */
    public String favourite;

    public ImageItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getAu() {
        return au;
    }

    public void setAu(String au) {
        this.au = au;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    /** Same picture quote when the ids match (PreferenceStore.removeFavourite removes by equals). */
    @Override
    public boolean equals(Object other) {
        return other instanceof ImageItem && ((ImageItem) other).id == id;
    }

    @Override
    public int hashCode() {
        // Returns id so equal items hash alike, as HashSet and HashMap lookups need.
        return id;
    }
}

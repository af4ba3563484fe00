/*
 * Holds one photo's author names and URLs, all set by the single constructor in the order
 * userName, displayName, imageUrl, thumbUrl, downloadUrl, downloadLocation.
 */
package model;

/**
 * An online photo (Unsplash or Pixabay search result).
 */
public class PhotoItem {
    public String userName;
    public String displayName;
    public String imageUrl;
    public String thumbUrl;
    public String downloadUrl;
    public String downloadLocation;

    public PhotoItem(String userName, String displayName, String imageUrl, String thumbUrl, String downloadUrl, String downloadLocation) {
        this.userName = userName;
        this.displayName = displayName;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.downloadUrl = downloadUrl;
        this.downloadLocation = downloadLocation;
    }
}

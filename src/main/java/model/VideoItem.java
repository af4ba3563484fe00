/*
 * Holds video metadata as strings, including the upload date and duration, unparsed.
 */
package model;

/**
 * A video entry of the videos JSON.
 */
public class VideoItem {
    public String name;
    public String title;
    public String videoUrl;
    public String thumbnailUrl;
    public String subUrl;
    public String uploadDateString;
    public String duration;

    public VideoItem() {
    }
}

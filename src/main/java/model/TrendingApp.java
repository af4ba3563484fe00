/*
 * Holds one app's name, description, package, icon path and rating, with the rating kept as text.
 */
package model;

/**
 * A "more apps" entry of data/store_apps.json.
 */
public class TrendingApp {
    public String name;
    public String description;
    public String packageName;
    public String iconPath;
    public String rating;

    public TrendingApp() {
    }
}

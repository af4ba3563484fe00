/*
 * Holds an id and a display name; callers decide from the id which meaning applies.
 */
package model;

/**
 * A dashboard tile or category header: id is the category id or the action code (1111..4444).
 */
public class HeaderItem {
    public int id;
    public String name;

    public HeaderItem() {
    }
}

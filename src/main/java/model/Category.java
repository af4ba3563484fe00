/*
 * Data holder for one category; its fields are public and set directly.
 */
package model;

/**
 * A category row (id and name) of the category list.
 */
public class Category {
    public int id;
    public String name;

    public Category() {
    }
}

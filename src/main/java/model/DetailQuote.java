/*
 * Mutable quote row; read and favourite are kept as strings, not booleans.
 */
package model;

/**
 * A text quote (row of STATUS_DETAILS), shown in the lists, the reader and notifications.
 */
public class DetailQuote {
    public int id;
    public int categoryId;
    public String title;
    public String description;
    public String author;
    public String read;
    public String favourite;
    public int backgroundId;

    public DetailQuote() {
    }
}

/*
 * Type with no fields; every instance is alike and carries no data.
 */
package model;

/**
 * An item of MainActivity.sourceItems.
 */
public class FeedItem {
    public FeedItem() {
    }
}

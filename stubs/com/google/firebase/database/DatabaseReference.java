// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database): a path whose
// first segment names a JSON file under database/ in the local data folder.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path);
    }

    /**
     * No path check here; the library throws DatabaseException for '.', '#', '$', '[' or ']' in a
     * path.
     */
    public DatabaseReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() > 0 ? "/" : "").append(segment);
            }
        }
        return new DatabaseReference(joined.toString());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }
}

// Stand-in for com.google.firebase.database.Query (firebase-database): reads the node's JSON from
// the local data folder and hands it to value listeners on the main thread, as Firebase does. A
// node that is not there gives a snapshot that does not exist; an unreadable file cancels.
package com.google.firebase.database;

import com.google.firebase.StandInData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

public class Query {

    final String path;

    Query(String path) {
        this.path = path;
    }

    /**
     * Reads the file at once on the calling thread and posts one callback; the library reads in
     * the background.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        deliver(listener);
    }

    private void deliver(final ValueEventListener listener) {
        DataSnapshot snapshot = null;
        DatabaseError error = null;
        try {
            snapshot = new DataSnapshot(keyOf(path), read());
        } catch (Exception e) {
            error = new DatabaseError(DatabaseError.UNKNOWN_ERROR, "Cannot read " + path + ": " + e.getMessage());
        }
        final DataSnapshot value = snapshot;
        final DatabaseError failure = error;
        StandInData.postToMain(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onCancelled(failure);
                } else {
                    listener.onDataChange(value);
                }
            }
        });
    }

    private JsonElement read() throws Exception {
        String[] segments = path.isEmpty() ? new String[0] : path.split("/");
        JsonElement node;
        if (segments.length == 0) {
            JsonObject root = new JsonObject();
            File[] files = StandInData.file("database").listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().endsWith(".json")) {
                        String name = f.getName().substring(0, f.getName().length() - 5);
                        root.add(name, JsonParser.parseString(StandInData.readText("database/" + f.getName())));
                    }
                }
            }
            return root;
        }
        String text = StandInData.readText("database/" + segments[0] + ".json");
        if (text == null) {
            return null;
        }
        node = JsonParser.parseString(text);
        for (int i = 1; i < segments.length && node != null; i++) {
            node = DataSnapshot.childOf(node, segments[i]);
        }
        return node;
    }

    static String keyOf(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }
}

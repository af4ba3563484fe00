// Stand-in for com.google.firebase.database.DataSnapshot (firebase-database): a node's JSON value
// read from the local data folder. Arrays are children keyed "0", "1", ... as in the Realtime
// Database; getValue(Class) maps the value with Gson.
package com.google.firebase.database;

import com.google.firebase.StandInData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private static final Gson GSON = new Gson();

    private final String key;

    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value == null || value.isJsonNull() ? null : value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return StandInData.toJava(value);
    }

    /**
     * Maps the value with Gson, which sets fields directly, unlike Firebase's own class mapper,
     * which uses public setters and fields.
     */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : GSON.fromJson(value, valueType);
    }

    public DataSnapshot child(String path) {
        JsonElement node = value;
        String last = key;
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                node = node == null ? null : childOf(node, segment);
                last = segment;
            }
        }
        return new DataSnapshot(last, node);
    }

    public long getChildrenCount() {
        if (value instanceof JsonObject) {
            return ((JsonObject) value).size();
        }
        return value instanceof JsonArray ? ((JsonArray) value).size() : 0;
    }

    /**
     * Children come in the JSON file's order here, unlike Firebase, which orders them by key.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> e : ((JsonObject) value).entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    children.add(new DataSnapshot(e.getKey(), e.getValue()));
                }
            }
        } else if (value instanceof JsonArray) {
            JsonArray array = (JsonArray) value;
            for (int i = 0; i < array.size(); i++) {
                if (!array.get(i).isJsonNull()) {
                    children.add(new DataSnapshot(String.valueOf(i), array.get(i)));
                }
            }
        }
        return children;
    }

    static JsonElement childOf(JsonElement node, String segment) {
        if (node instanceof JsonObject) {
            return ((JsonObject) node).get(segment);
        }
        if (node instanceof JsonArray) {
            try {
                int index = Integer.parseInt(segment);
                JsonArray array = (JsonArray) node;
                return index >= 0 && index < array.size() ? array.get(index) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}

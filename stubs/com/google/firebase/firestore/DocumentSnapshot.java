// Stand-in for com.google.firebase.firestore.DocumentSnapshot (firebase-firestore): one document
// read from a collection file of the local data folder; toObject maps its fields with Gson.
package com.google.firebase.firestore;

import com.google.firebase.StandInData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

public class DocumentSnapshot {

    private static final Gson GSON = new Gson();

    private final String id;

    final JsonObject fields;

    DocumentSnapshot(String id, JsonObject fields) {
        this.id = id;
        this.fields = fields;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return fields != null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return fields == null ? null : (Map<String, Object>) StandInData.toJava(fields);
    }

    public Object get(String field) {
        return fields == null ? null : StandInData.toJava(fields.get(field));
    }

    /**
     * Any value becomes text here; the library throws when the field is not a String.
     */
    public String getString(String field) {
        Object value = get(field);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Non-numbers give null; the library throws.
     */
    public Long getLong(String field) {
        Object value = get(field);
        return value instanceof Number ? ((Number) value).longValue() : null;
    }

    public <T> T toObject(Class<T> valueType) {
        return fields == null ? null : GSON.fromJson(fields, valueType);
    }
}

// Stand-in helper (not part of Firebase): the local data folder that the Firebase stand-ins in
// stubs/ serve instead of Google's servers (Storage files, Firestore and Realtime Database JSON,
// Remote Config values). Set it with the system property "firebase.data.dir"; the default is
// "stubs/firebase-data", relative to the working directory (the project root under Maven).
package com.google.firebase;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInData {

    public static final String PROPERTY = "firebase.data.dir";

    private StandInData() {
    }

    public static File dataDir() {
        return new File(System.getProperty(PROPERTY, "stubs/firebase-data"));
    }

    /** The file at a slash-separated path under the data folder. */
    public static File file(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return new File(dataDir(), p);
    }

    /** The text of a data file, or null when it does not exist. */
    public static String readText(String path) throws IOException {
        File f = file(path);
        if (!f.isFile()) {
            return null;
        }
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs on the main thread, as Firebase delivers its listener callbacks. */
    public static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * A JSON value as Firebase hands it out: Map, List, String, Boolean, Long (whole numbers) or
     * Double, and null.
     */
    public static Object toJava(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : ((JsonObject) element).entrySet()) {
                map.put(e.getKey(), toJava(e.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : (JsonArray) element) {
                list.add(toJava(e));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            double d = primitive.getAsDouble();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.2e18) {
                return primitive.getAsBigDecimal().longValue();
            }
            return d;
        }
        return primitive.getAsString();
    }
}

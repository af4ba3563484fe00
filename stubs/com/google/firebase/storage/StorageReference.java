// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage): a path in the
// default bucket, which is the local data folder (see StandInData). getBytes serves the file's
// bytes and fails as the real call does when the object is missing or larger than the limit.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandInData;

import java.io.File;
import java.nio.file.Files;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() > 0 ? "/" : "").append(segment);
            }
        }
        return new StorageReference(joined.toString());
    }

    public String getPath() {
        return "/" + path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File file = StandInData.file(path);
        if (!file.isFile()) {
            return Tasks.forException(new StorageException("Object does not exist at location: " + getPath()));
        }
        if (file.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new StorageException("An unknown error occurred, please check the HTTP result code and inner exception for server response.", new IndexOutOfBoundsException("the maximum allowed buffer size was exceeded.")));
        }
        try {
            // Reads the whole file at once and returns an already completed task, unlike the real
            // call, which downloads in the background.
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            return Tasks.forException(new StorageException(e.getMessage(), e));
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageReference && ((StorageReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "gs://stand-in-bucket/" + path;
    }
}

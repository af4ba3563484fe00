/*
 * Glide calls buildLoadData for every StorageReference it is given. The resulting load data pairs
 * a cache key made from the reference with a StorageFetcher. The fetcher downloads the object's
 * bytes through Firebase, waits for the task, and either hands Glide a stream over the whole byte
 * array or reports the exception.
 */
package app.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Glide ModelLoader for a StorageReference: downloads the object's bytes (at most 10 MB) and
 * hands them to Glide as a stream.
 */
public final class StorageImageLoader implements ModelLoader<StorageReference, InputStream> {

    /**
     * The limit is 10 * 1024 * 1024 = 10,485,760 bytes, and the long literal keeps the product in
     * long arithmetic.
     */
    public static final long MAX_BYTES = 10L * 1024 * 1024;

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull StorageReference reference, int width, int height, @NonNull Options options) {
        return new LoadData<>(new ObjectKey(reference), new StorageFetcher(reference));
    }

    @Override
    public boolean handles(@NonNull StorageReference reference) {
        // Every StorageReference is accepted, whatever it points to.
        return true;
    }

    public static final class Factory implements ModelLoaderFactory<StorageReference, InputStream> {

        @NonNull
        @Override
        public ModelLoader<StorageReference, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
            return new StorageImageLoader();
        }

        @Override
        public void teardown() {
        }
    }

    static final class StorageFetcher implements DataFetcher<InputStream> {

        private final StorageReference reference;

        StorageFetcher(StorageReference reference) {
            this.reference = reference;
        }

        // Glide calls this on its own worker thread, so the download is awaited here.
        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                // Tasks.await blocks until the task ends and throws if the download fails,
                // including when the object is larger than MAX_BYTES. The catch below turns that
                // into onLoadFailed.
                byte[] bytes = Tasks.await(reference.getBytes(MAX_BYTES));
                // The whole object is held in memory, and the stream only wraps the array.
                callback.onDataReady(new ByteArrayInputStream(bytes));
            } catch (Exception e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the bytes came from the network, which its cache strategies
            // consult when deciding what to store.
            return DataSource.REMOTE;
        }
    }
}

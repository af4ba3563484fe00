/*
 * Registers a Glide loader that turns a Firebase StorageReference into an InputStream, so callers
 * can pass a StorageReference straight to Glide's load call.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * The app's Glide module: lets Glide load a Firebase StorageReference (exit banner, store-app
 * icons, new-app banner). The build runs no Glide annotation processor, so Glide finds the
 * module through the manifest meta-data entry (value "GlideModule") of the application.
 */
@com.bumptech.glide.annotation.GlideModule
public final class StatusGlideModule extends AppGlideModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append adds this loader after Glide's built-in ones rather than replacing any, and the
        // Factory builds a new StorageImageLoader when the registry asks for one.
        registry.append(StorageReference.class, InputStream.class, new StorageImageLoader.Factory());
    }
}

/*
 * Glide listener that shows or hides a separate image view depending on the load outcome: the view
 * is hidden when the image loads and shown when loading fails. Both callbacks return false, so
 * Glide still applies its normal handling of the result to the target.
 */
package app.listeners;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageLoadListener implements RequestListener<Drawable> {

    public final AppCompatImageView imageView;

    public ImageLoadListener(AppCompatImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // set image visibility
        imageView.setVisibility(View.GONE);
        return false;
    }

    @Override
    public final boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
        // set image visibility
        imageView.setVisibility(View.VISIBLE);
        return false;
    }
}

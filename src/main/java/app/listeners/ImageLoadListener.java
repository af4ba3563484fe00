package app.listeners;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Sets the view opposite to the load outcome: hidden when loading succeeds, shown when it fails.
 */
public final class ImageLoadListener implements z2.g<Drawable> {

    public final AppCompatImageView imageView;

    public ImageLoadListener(AppCompatImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void a(Drawable resource) {
        // set image visibility
        imageView.setVisibility(View.GONE);
    }

    @Override
    public final void b(j2.s_2 glideException) {
        // set image visibility
        imageView.setVisibility(View.VISIBLE);
    }
}

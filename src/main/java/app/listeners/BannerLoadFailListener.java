/*
 * Handles a failed load task by replacing whatever the wrapped image view shows with the bundled
 * new_app_banner drawable; the exception is ignored.
 */
package app.listeners;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.tasks.OnFailureListener;

import com.galnonia.statusquotes.R;

public final class BannerLoadFailListener implements OnFailureListener {

    /**
     * The view that receives the fallback image; it is fixed at construction.
     */
    public final AppCompatImageView imageView;

    public BannerLoadFailListener(AppCompatImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onFailure(@NonNull Exception ex) {
        // fall back to the bundled banner image
        imageView.setImageResource(R.drawable.new_app_banner);
    }
}

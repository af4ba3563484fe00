/*
 * Takes the byte array delivered by a successful task, decodes it into a Bitmap and shows that
 * bitmap in the wrapped image view.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.tasks.OnSuccessListener;

public final class BitmapLoadCallback implements OnSuccessListener<byte[]> {

    public final AppCompatImageView imageView;

    public BitmapLoadCallback(AppCompatImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onSuccess(byte[] result) {
        // Decodes the whole array from offset 0; BitmapFactory returns null when the bytes cannot
        // be decoded, and that null is what the view then receives.
        final Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
        imageView.setImageBitmap(bitmap);
    }
}

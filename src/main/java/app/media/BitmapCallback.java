/*
 * Declares a one-method callback that receives a decoded Bitmap.
 */
package app.media;

import android.graphics.Bitmap;

public interface BitmapCallback {
  void onBitmap(Bitmap b);
}

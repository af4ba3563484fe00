/*
 * Sets MainActivity.cachedBitmap as wallpaper for the quote preview screen, choosing home, lock or
 * both from wallpaperType, and every path ends by dismissing the progress dialog and showing a
 * toast. The display's pixel size is read from the window's default display and the bitmap is
 * scaled to it before the API-level check. Any exception from scaling or WallpaperManager is
 * logged and reported with an error toast.
 */
package app.listeners;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Toast;

import app.media.AppUtils;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;
import com.galnonia.statusquotes.activities.QuotePreviewActivity;

/**
 * Like SetWallpaperTask, but from API 24 it first scales cachedBitmap to the display size.
 */
public final class SetScaledWallpaperTask implements Runnable {
    public final QuotePreviewActivity activity;
    /**
     * Compared with "lock" and "home"; on API 24 and up a null value throws NullPointerException,
     * which the catch reports as an error.
     */
    public final String wallpaperType;

    public SetScaledWallpaperTask(QuotePreviewActivity activity, String wallpaperType) {
        this.activity = activity;
        this.wallpaperType = wallpaperType;
    }

    @Override
    public final void run() {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.activity);
            if (MainActivity.cachedBitmap != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                this.activity.getWindowManager()
                        .getDefaultDisplay()
                        .getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                // Filtering is on and the aspect ratio is not kept: e.g. a 1080×1080 bitmap on a
                // 1080×2340 display is stretched to 1080×2340.
                Bitmap scaledImage = Bitmap.createScaledBitmap(MainActivity.cachedBitmap, width, height, true);
                if (Build.VERSION.SDK_INT >= 24) {
                    // Any type other than "lock" or "home" sets both.
                    if (!this.wallpaperType
                            .equals("lock")) {
                        if (!this.wallpaperType
                                .equals("home")) {
                            // FLAG_SYSTEM | FLAG_LOCK sets the home and lock screens in one call;
                            // the null crop hint uses the whole bitmap and true allows backup.
                            wallpaperManager.setBitmap(scaledImage, null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                        } else {
                            wallpaperManager.setBitmap(scaledImage, null, true, WallpaperManager.FLAG_SYSTEM);
                            // Suggested again after the branch with
                            // QuotePreviewActivity.getScreenSize's values, so that later call is
                            // the last size WallpaperManager receives.
                            wallpaperManager.suggestDesiredDimensions(width, height);
                        }
                    } else {
                        wallpaperManager.setBitmap(scaledImage, null, true, WallpaperManager.FLAG_LOCK);
                        wallpaperManager.suggestDesiredDimensions(width, height);
                    }
                } else {
                    // Below API 24 the unscaled cachedBitmap is set.
                    wallpaperManager.setBitmap(MainActivity.cachedBitmap);
                }

                int[] screenSize = QuotePreviewActivity.getScreenSize(this.activity);
                wallpaperManager.suggestDesiredDimensions(screenSize[0], screenSize[1]);
                AppUtils.showCustomToast(this.activity, this.activity.getString(R.string.wallpaper_toast), Toast.LENGTH_LONG);
            } else {
                AppUtils.showCustomToast(this.activity, this.activity.getResources()
                        .getString(R.string.error_msg), Toast.LENGTH_SHORT);
            }

            // Reached both after a successful set and when no bitmap was cached, so the dialog
            // never stays up on those paths.
            AppUtils.dismissSafely(this.activity.progressDialog);
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(this.activity.progressDialog);
            AppUtils.showCustomToast(this.activity, this.activity.getResources()
                    .getString(R.string.error_msg), Toast.LENGTH_SHORT);
        }

    }
}

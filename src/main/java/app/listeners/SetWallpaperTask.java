/*
 * Applies MainActivity.cachedBitmap unchanged as wallpaper for QuotePreviewActivity, picking the
 * lock screen for "lock", the home screen for "home" or both otherwise on API 24 and up. After
 * setting it suggests the size from QuotePreviewActivity.getScreenSize and shows a success toast;
 * a missing bitmap gives an error toast instead. The progress dialog is dismissed on every path,
 * and any exception is logged and reported with an error toast.
 */
package app.listeners;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import app.media.AppUtils;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;
import com.galnonia.statusquotes.activities.QuotePreviewActivity;

public final class SetWallpaperTask implements Runnable {
    public final QuotePreviewActivity activity;
    public final String wallpaperType;

    public SetWallpaperTask(QuotePreviewActivity activity, String wallpaperType) {
        this.activity = activity;
        this.wallpaperType = wallpaperType;
    }

    @Override
    public final void run() {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.activity);
            // A static field shared with other screens; when it is null nothing is set and only
            // the error toast appears.
            if (MainActivity.cachedBitmap != null) {
                Bitmap wallpaper = MainActivity.cachedBitmap;
                // From API 24, any type other than "lock" or "home" sets both.
                if (Build.VERSION.SDK_INT >= 24) {
                    if (this.wallpaperType
                            .equals("lock")) {
                        // The null crop hint uses the whole bitmap, and true allows the wallpaper
                        // to be backed up.
                        wallpaperManager.setBitmap(wallpaper, null, true, WallpaperManager.FLAG_LOCK);
                    } else if (this.wallpaperType
                            .equals("home")) {
                        wallpaperManager.setBitmap(wallpaper, null, true, WallpaperManager.FLAG_SYSTEM);
                    } else {
                        wallpaperManager.setBitmap(wallpaper, null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                    }
                } else {
                    // Below API 24 there is a single wallpaper.
                    wallpaperManager.setBitmap(MainActivity.cachedBitmap);
                }

                int[] screenSize = QuotePreviewActivity.getScreenSize(this.activity);
                wallpaperManager.suggestDesiredDimensions(screenSize[0], screenSize[1]);
                AppUtils.showCustomToast(this.activity, this.activity.getString(R.string.wallpaper_toast), Toast.LENGTH_LONG);
            } else {
                AppUtils.showCustomToast(this.activity, this.activity.getResources()
                        .getString(R.string.error_msg), Toast.LENGTH_SHORT);
            }

            AppUtils.dismissSafely(this.activity.progressDialog);
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(this.activity.progressDialog);
            AppUtils.showCustomToast(this.activity, this.activity.getResources()
                    .getString(R.string.error_msg), Toast.LENGTH_SHORT);
        }

    }
}

package app.listeners;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Build;

import app.media.AppUtils;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;
import com.galnonia.statusquotes.activities.QuotePreviewActivity;

/**
 * Applies the quote image as wallpaper to the home screen, the lock screen or both, depending on
 * wallpaperType.
 */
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
            if (MainActivity.cachedBitmap != null) {
                Bitmap wallpaper = MainActivity.cachedBitmap;
                // From API 24, flag 1 is the home screen (FLAG_SYSTEM), 2 is the lock screen
                // (FLAG_LOCK) and 3 is both. Any type other than "lock" or "home" sets both.
                if (Build.VERSION.SDK_INT >= 24) {
                    if (this.wallpaperType
                            .equals("lock")) {
                        wallpaperManager.setBitmap(wallpaper, null, true, 2);
                    } else if (this.wallpaperType
                            .equals("home")) {
                        wallpaperManager.setBitmap(wallpaper, null, true, 1);
                    } else {
                        wallpaperManager.setBitmap(wallpaper, null, true, 3);
                    }
                } else {
                    // Below API 24 there is a single wallpaper.
                    wallpaperManager.setBitmap(MainActivity.cachedBitmap);
                }

                int[] screenSize = QuotePreviewActivity.getScreenSize(this.activity);
                wallpaperManager.suggestDesiredDimensions(screenSize[0], screenSize[1]);
                AppUtils.showCustomToast(this.activity, this.activity.getString(R.string.wallpaper_toast), 1);
            } else {
                AppUtils.showCustomToast(this.activity, this.activity.getResources()
                        .getString(R.string.error_msg), 0);
            }

            // The progress dialog is dismissed on every path, including errors.
            AppUtils.dismissSafely(this.activity.progressDialog);
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(this.activity.progressDialog);
            AppUtils.showCustomToast(this.activity, this.activity.getResources()
                    .getString(R.string.error_msg), 0);
        }

    }
}

/*
 * Back button handler for the wallpaper screen: it vibrates and then calls the activity's
 * onBackPressed, so a tap acts like the system back key.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.WallpaperActivity;

import app.media.AppUtils;

public final class WallpaperBackListener implements View.OnClickListener {
    public final WallpaperActivity wallpaperActivity;

    public WallpaperBackListener(WallpaperActivity activity) {
        this.wallpaperActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateNormal(wallpaperActivity);
        wallpaperActivity.onBackPressed();
    }
}

package app.listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.q0_2;

import app.media.AppUtils;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.QuotePreviewActivity;

/**
 * Handles the wallpaper menu: home screen or lock screen.
 */
public final class WallpaperMenuClickListener implements q0_2.a_2 {
    public final QuotePreviewActivity activity;

    public WallpaperMenuClickListener(QuotePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuItemClick(MenuItem item) {
        String eventName = "";
        AppUtils.vibrateLight(this.activity);
        // Other item ids do nothing and log no event.
        switch(item.getItemId()) {
            case R.id.download_menu_home_screen:
                QuotePreviewActivity.showDelayedDialog(this.activity, "home");
                eventName = "SET_AS_HOMESCREEN";
                break;
            case R.id.download_menu_lock_screen:
                QuotePreviewActivity.showDelayedDialog(this.activity, "lock");
                // This is the last case, so no break is needed.
                eventName = "SET_AS_LOCKSCREEN";
        }

        if (!eventName.isEmpty()) {
            QuotePreviewActivity previewActivity = this.activity;
            AppUtils.logAnalyticsEvent(previewActivity.analytics, previewActivity.className, "PREVIEW_SCREEN", eventName);
        }

    }
}

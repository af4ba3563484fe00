/*
 * Handles the wallpaper popup menu on QuotePreviewActivity: the home-screen and lock-screen items
 * call QuotePreviewActivity.showDelayedDialog with "home" or "lock", the same type strings the
 * wallpaper tasks compare, and log the matching analytics event.
 */
package app.listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.media.AppUtils;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.QuotePreviewActivity;

public final class WallpaperMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final QuotePreviewActivity activity;

    public WallpaperMenuClickListener(QuotePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        String eventName = "";
        AppUtils.vibrateLight(this.activity);
        int itemId = item.getItemId();
        if (itemId == R.id.download_menu_home_screen) {
            QuotePreviewActivity.showDelayedDialog(this.activity, "home");
            eventName = "SET_AS_HOMESCREEN";
        } else if (itemId == R.id.download_menu_lock_screen) {
            QuotePreviewActivity.showDelayedDialog(this.activity, "lock");
            eventName = "SET_AS_LOCKSCREEN";
        }

        // Other items leave eventName empty and log nothing, yet the method still returns true,
        // marking every click as handled.
        if (!eventName.isEmpty()) {
            AppUtils.logAnalyticsEvent(activity.analytics, activity.className, "PREVIEW_SCREEN", eventName);
        }
        return true;
    }
}

/*
 * Shared back-button handler for two screens. It gives a normal vibration and then calls the
 * activity's onBackPressed, so the toolbar arrow acts like the system back key.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import com.galnonia.statusquotes.activities.NotificationListActivity;
import com.galnonia.statusquotes.activities.TextQuotesListActivity;

import app.media.AppUtils;

/**
 * Toolbar navigation (back) button of the text-quote list and the reminder list. It vibrates,
 * then defers to the activity's back handling.
 */
public final class NavigationClickListener implements View.OnClickListener {
    /**
     * The activity is stored as a plain Activity; the two constructors only limit which screens
     * can create this listener.
     */
    public final Activity activity;

    public NavigationClickListener(TextQuotesListActivity activity) {
        this.activity = activity;
    }

    public NavigationClickListener(NotificationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateNormal(activity);
        activity.onBackPressed();
    }
}

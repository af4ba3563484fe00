/*
 * Opens the system notification settings for this app from the reminder guide dialog. It then
 * closes the dialog and logs a NOTIFICATION_SETTINGS event under the list screen's name. The
 * screen it opens depends on the API level.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.galnonia.statusquotes.activities.NotificationListActivity;

import app.media.AppUtils;

/**
 * Notification-settings button in the reminder guide dialog: opens the system notification
 * settings of this app.
 */
public final class NotificationSettingsClickListener implements View.OnClickListener {

    /**
     * Supplies the package name, the analytics handle and the screen name, and is the context that
     * starts the settings screen.
     */
    public final NotificationListActivity activity;
    public final Dialog dialog;

    public NotificationSettingsClickListener(NotificationListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.vibrateLight(activity.thisActivity);
        // A missing settings screen is only logged, so the dialog still closes and the event is
        // still recorded.
        try {
            Intent intent;
            // API 26 and later have a per-app notification settings screen addressed by a package
            // extra; older versions fall back to the app details screen, addressed by a package
            // URI.
            if (Build.VERSION.SDK_INT >= 26) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        dialog.dismiss();
        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "NOTIFICATION_LIST", "NOTIFICATION_SETTINGS");
    }
}

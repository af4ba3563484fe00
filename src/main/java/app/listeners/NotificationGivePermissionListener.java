/*
 * Auto-start button of the reminder guide dialog: it opens the activity's autoStartIntent, closes
 * the dialog, stores KEY_AUTO_START_GIVEN as true, also stores KEY_XIAOMI_ALERT when isXiaomi is
 * set, and logs the tap.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.galnonia.statusquotes.activities.NotificationListActivity;

import app.media.AppUtils;

public final class NotificationGivePermissionListener implements View.OnClickListener {
    public final NotificationListActivity notificationActivity;
    public final Dialog dialog;

    public NotificationGivePermissionListener(NotificationListActivity activity, Dialog dialog) {
        this.notificationActivity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateLight(notificationActivity.thisActivity);
        // The guide makes this button visible when hasAutoStartIntent is true, which
        // NotificationPermissionCheckTask sets only together with a non-null autoStartIntent.
        notificationActivity.startActivity(notificationActivity.autoStartIntent);
        dialog.dismiss();
        notificationActivity.store.putBoolean("KEY_AUTO_START_GIVEN", true);

        if (notificationActivity.isXiaomi) {
            // Once KEY_XIAOMI_ALERT is true, NotificationPermissionCheckTask no longer shows the
            // auto-start dialog.
            notificationActivity.store.putBoolean("KEY_XIAOMI_ALERT", true);
        }

        AppUtils.logAnalyticsEvent(notificationActivity.analytics, notificationActivity.screenName, "NOTIFICATION_LIST", "GIVE_PERMISSION");
    }
}

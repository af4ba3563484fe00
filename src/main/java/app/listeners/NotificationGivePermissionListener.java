package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.galnonia.statusquotes.activities.NotificationListActivity;

import app.media.AppUtils;

/**
 * Auto-start button in the reminder guide dialog.
 */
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
        NotificationListActivity activity = notificationActivity;
        // The intent comes from NotificationPermissionCheckTask. If startActivity throws, the
        // dialog stays open and neither flag is stored.
        activity.startActivity(activity.autoStartIntent);
        dialog.dismiss();
        notificationActivity.store.putBoolean("KEY_AUTO_START_GIVEN", true);

        if (activity.isXiaomi) {
            // Stored only on a matching device; it stops NotificationPermissionCheckTask from
            // showing the auto-start dialog again.
            activity.store.putBoolean("KEY_XIAOMI_ALERT", true);
        }

        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "NOTIFICATION_LIST", "GIVE_PERMISSION");
    }
}

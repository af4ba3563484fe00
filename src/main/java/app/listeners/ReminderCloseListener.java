/*
 * Closes the reminder guide dialog with light haptic feedback and records a REMINDER_GUIDE_CLOSE
 * event for the notification list screen; no preference or reminder is changed.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.galnonia.statusquotes.activities.NotificationListActivity;

import app.media.AppUtils;

/**
 * Close button of the reminder guide dialog.
 */
public final class ReminderCloseListener implements View.OnClickListener {

    public final NotificationListActivity activity;
    public final Dialog dialog;

    public ReminderCloseListener(NotificationListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.vibrateLight(activity.thisActivity);
        // The dialog is dismissed before logging, so it is already closed if the analytics call
        // throws.
        dialog.dismiss();
        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "NOTIFICATION_LIST", "REMINDER_GUIDE_CLOSE");
    }
}

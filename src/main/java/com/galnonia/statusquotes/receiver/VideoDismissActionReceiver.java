/*
 * Cancels a posted notification when its DISMISS broadcast arrives, using the id in the intent's
 * notificationId extra.
 */
package com.galnonia.statusquotes.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media.AppUtils;

/**
 * DISMISS action of the video notification: cancels the notification whose id it is given.
 */
public class VideoDismissActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // getIntExtra returns -1 when the extra is absent; that value is treated as no id, so
            // nothing is cancelled.
            int notificationId = intent.getIntExtra("notificationId", -1);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationId != -1 && notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}

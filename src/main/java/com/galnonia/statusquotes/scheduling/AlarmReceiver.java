/*
 * Handles a reminder alarm by loading one random quote on the database's own thread and posting it
 * as a notification. It then closes the repository and finishes the async broadcast. Both the
 * callback and the outer catch finish pendingResult, so the broadcast ends whether the load
 * completes or fails to start.
 */
package com.galnonia.statusquotes.scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import app.media.AppUtils;
import app.notifications.NotificationHelper;
import callback.AsyncCallback;
import model.DetailQuote;
import statusdb.StatusRepository;

/**
 * Fired by the daily reminder alarms NotificationHelper sets. Posts the reminder notification
 * with a random unread quote from the database.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context outlives this receiver call, so the callback can still use it
        // after onReceive returns.
        final Context appContext = context.getApplicationContext();
        // The database answers on its own thread, so the broadcast is kept alive until it does
        // (null when onReceive is called directly rather than through a broadcast).
        final PendingResult pendingResult = goAsync();
        try {
            final StatusRepository repository = new StatusRepository(appContext);
            repository.loadRandomStatus(new AsyncCallback<ArrayList<DetailQuote>>() {
                @Override
                public void onResult(ArrayList<DetailQuote> result) {
                    try {
                        // No quote, no reminder.
                        if (result != null && result.size() > 0) {
                            NotificationHelper.showStoryNotification(appContext, result.get(0));
                        }
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                    // Closed on every callback path, including after a failed notification,
                    // because each alarm makes its own repository.
                    repository.close();
                    if (pendingResult != null) pendingResult.finish();
                }
            });
        } catch (Exception e) {
            AppUtils.logException(e);
            if (pendingResult != null) pendingResult.finish();
        }
    }
}

/*
 * Runs as WorkManager work to post the article notification whose JSON payload the messaging
 * service saved under KEY_REMOTE_NOT_ARTICLE. It reads the payload from PreferenceStore and checks
 * the user's article-notification switch in the default shared preferences. It then passes the
 * JSON to NotificationHelper.showNotificationFromJson.
 */
package com.galnonia.statusquotes.scheduling;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.media.AppUtils;
import app.media.PreferenceStore;

import app.notifications.NotificationHelper;

import com.galnonia.statusquotes.R;

/**
 * Shows the article notification stored under KEY_REMOTE_NOT_ARTICLE by the messaging service,
 * either queued at once or run as daily scheduled work.
 */
public class ArticleNotificationWorker extends Worker {
    /**
     * Context given by WorkManager, kept for the preference and resource lookups in doWork.
     */
    public Context appContext;
    /**
     * Assigned on each doWork call rather than in the constructor.
     */
    public PreferenceStore prefs=null;
    public ArticleNotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        appContext=context;
    }

    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        try {
            prefs=PreferenceStore.getInstance(appContext);
            String notification = prefs.getString("KEY_REMOTE_NOT_ARTICLE", "");
            // If no payload is stored, there is nothing to show.
            if(!notification.isEmpty()) {
                try {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
                    // Checked again at run time because the user may have disabled article
                    // notifications after the work was scheduled.
                    boolean enabled = sharedPref.getBoolean(appContext.getResources().getString(R.string.key_article_notification_enable), true);
                    // The switch counts as on when its key has never been stored, so notifications
                    // show by default.
                    if(enabled)
                        NotificationHelper.showNotificationFromJson(appContext, notification);
                }catch (Exception e){
                    // The inner catch keeps a notification failure from reaching the outer
                    // handler; both only log.
                    AppUtils.logException(e);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // Always reports success, so WorkManager never retries.
        return ListenableWorker.Result.success();
    }

}

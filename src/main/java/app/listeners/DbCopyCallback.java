/*
 * Handles the row count returned by the remote database copy. A count of exactly 1 marks the
 * database ready, switches off USE_DECRYPTION, logs a TRUE event and restarts the app at
 * SplashScreenActivity. Any other count marks it not ready, logs FALSE and shows an error toast.
 * After either branch, or a caught exception, MainDbReadyRunnable is posted to the UI thread.
 */
package app.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;
import com.galnonia.statusquotes.activities.SplashScreenActivity;

import app.media.AppUtils;
import callback.AsyncCallback;

public final class DbCopyCallback extends AsyncCallback {
    public final MainActivity activity;

    public DbCopyCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object rowInserted) {
        // The unboxing in rows.longValue() happens inside the try, so a null result ends in the
        // error toast and log rather than escaping.
        Long rows = (Long) rowInserted;
        try {
            if (rows.longValue() == 1L) {
                // set completed
                activity.prefs.putBoolean("KEY_IS_DB_READY", true);
                activity.prefs.putBoolean("USE_DECRYPTION", false);

                // log success
                AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "DB_REMOTE_COPY", "TRUE");

                // re-launch
                activity.finish();
                // The splash screen is started from the application context, and finishAffinity
                // then closes the remaining activities of this task.
                activity.startActivity(new Intent(activity.getApplicationContext(), SplashScreenActivity.class));
                activity.finishAffinity();

            } else {
                // set failure
                activity.prefs.putBoolean("KEY_IS_DB_READY", false);

                // log failure
                AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "DB_REMOTE_COPY", "FALSE");

                // display error
                AppUtils.showCustomToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            AppUtils.showCustomToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
        activity.runOnUiThread(new MainDbReadyRunnable(this));
    }
}

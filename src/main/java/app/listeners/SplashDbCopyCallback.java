/*
 * Receives the result of the splash screen's remote database copy and goes on to the main screen
 * either way. The outcome is written to KEY_IS_DB_READY, which AppState.isReady reads. It is also
 * passed to openMainActivity as its first argument, with the source tag DB_REMOTE_COPY.
 */
package app.listeners;

import android.widget.Toast;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.SplashScreenActivity;

import callback.AsyncCallback;
import app.media.AppUtils;

public final class SplashDbCopyCallback extends AsyncCallback {

    /**
     * The splash screen that owns the preferences and the next-step navigation.
     */
    public final SplashScreenActivity activity;

    public SplashDbCopyCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object value) {
        // A null result throws on unboxing inside the try and takes the failure path.
        Long l = (Long) value;

        try {
            // Only a result of 1 counts as a completed remote copy; any other value marks the
            // database not ready.
            if (l == (long) 1) {
                activity.preferences.putBoolean("KEY_IS_DB_READY", true);
                // The freshly copied database is read without decryption.
                activity.preferences.putBoolean("USE_DECRYPTION", false);
                activity.openMainActivity(true, "DB_REMOTE_COPY");
            } else {
                activity.preferences.putBoolean("KEY_IS_DB_READY", false);
                activity.openMainActivity(false, "DB_REMOTE_COPY");
                AppUtils.showCustomToast(activity.activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            // The exception path writes no flag and shows no toast; it only opens the main screen
            // with false and logs.
            activity.openMainActivity(false, "DB_REMOTE_COPY");
            AppUtils.logException(e);
        }
    }
}

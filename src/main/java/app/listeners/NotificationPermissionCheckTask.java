/*
 * Set-up step for the notification list screen. It closes the progress dialog, builds the adapter,
 * and asks AutoStartHelper for a device auto-start intent. With an intent, it records
 * hasAutoStartIntent and shows the auto-start dialog on Xiaomi devices until KEY_XIAOMI_ALERT is
 * stored. Without one, it stores KEY_AUTO_START_GIVEN as true. The reminder button is then shown
 * on API 23 and above.
 */
package app.listeners;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.NotificationListActivity;

import app.media.AppUtils;
import app.media.AutoStartHelper;

public final class NotificationPermissionCheckTask implements Runnable {
    public final NotificationListActivity notificationActivity;

    public NotificationPermissionCheckTask(NotificationListActivity activity) {
        this.notificationActivity = activity;
    }

    @Override
    public final void run() {
        AppUtils.dismissSafely(notificationActivity.progressDialog);
        try {
            notificationActivity.setUpAdapter();
            // The try blocks are nested. A failure in the auto-start lookup or the button step is
            // only logged, while a failure in setUpAdapter reaches the outer catch and shows an
            // error toast.
            try {
                notificationActivity.autoStartIntent = AutoStartHelper.getAutoStartIntent(notificationActivity.thisActivity);
                if (notificationActivity.autoStartIntent != null) {
                    notificationActivity.hasAutoStartIntent = true;
                    boolean flag = notificationActivity.store.getBoolean("KEY_XIAOMI_ALERT");
                    boolean alertShown = flag;
                    boolean isXiaomi = false;
                    try {
                        // A match on either manufacturer or brand, ignoring case, is enough. Any
                        // exception leaves isXiaomi false.
                        isXiaomi = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "xiaomi".equalsIgnoreCase(Build.BRAND);
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                    notificationActivity.isXiaomi = isXiaomi;
                    if (isXiaomi && !alertShown) {
                        notificationActivity.showAutoStartDialog();
                    }
                } else {
                    notificationActivity.hasAutoStartIntent = false;
                    // With no intent there is nothing to grant, so the flag is stored as true at
                    // once.
                    notificationActivity.store.putBoolean("KEY_AUTO_START_GIVEN", true);
                }

                // API 23 is Android 6.0. On older versions the button keeps whatever visibility
                // the layout gives it.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (notificationActivity.reminderButton != null) {
                        notificationActivity.reminderButton.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                AppUtils.dismissSafely(notificationActivity.progressDialog);
                AppUtils.logException(e);
            }
        } catch (Exception e) {
            AppUtils.showCustomToast(notificationActivity.thisActivity, notificationActivity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.dismissSafely(notificationActivity.progressDialog);
        }
    }
}

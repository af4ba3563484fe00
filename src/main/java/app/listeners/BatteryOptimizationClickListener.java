/*
 * Click handler for a dialog on the notification list screen: after a light vibration it opens the
 * system battery optimization settings, then always dismisses the dialog and logs an AUTO_START
 * analytics event.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.galnonia.statusquotes.activities.NotificationListActivity;

import app.media.AppUtils;

public final class BatteryOptimizationClickListener implements View.OnClickListener {

    public final NotificationListActivity activity;
    public final Dialog dialog;

    public BatteryOptimizationClickListener(NotificationListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.vibrateLight(activity.thisActivity);
        try {
            // This settings action exists only from API 23; on older devices nothing opens, but
            // the dialog still closes.
            if (Build.VERSION.SDK_INT >= 23) {
                activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            }
        } catch (Exception e) {
            // A failure to start the settings screen is only logged, so the dismiss and event
            // below still run.
            AppUtils.logException(e);
        }
        dialog.dismiss();
        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "NOTIFICATION_LIST", "AUTO_START");
    }
}

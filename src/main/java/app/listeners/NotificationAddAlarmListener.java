/*
 * Opens the activity's time picker, preset to the next rounded slot after the current time, then
 * logs an ADD_ALARM event.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.NotificationListActivity;

import app.media.AppUtils;

import java.util.Calendar;

public final class NotificationAddAlarmListener implements View.OnClickListener {
    public final NotificationListActivity notificationActivity;

    public NotificationAddAlarmListener(NotificationListActivity activity) {
        this.notificationActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateNormal(notificationActivity.thisActivity);
        Calendar calendar = Calendar.getInstance();
        int minutes = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        // Minutes up to 25 go to half past the same hour, 26 to 55 go to the next full hour, and
        // 56 to 59 go to half past the next hour. For example, 10:20 gives 10:30, 10:40 gives
        // 11:00 and 10:57 gives 11:30.
        if (minutes <= 25) {
            //set to next 30 minute
            calendar.set(Calendar.MINUTE, 30);
        } else if (minutes <= 55) {
            //set to next hour
            calendar.set(Calendar.MINUTE, 0);
            // Calendar.add carries into the date, so 23:40 becomes 00:00 on the next day.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        } else if (minutes <= 59) {
            //set to next 30 minute
            calendar.set(Calendar.MINUTE, 30);
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        // Hour and minute are read again because the rounding may have moved both.
        minutes = calendar.get(Calendar.MINUTE);
        hours = calendar.get(Calendar.HOUR_OF_DAY);
        notificationActivity.showTimePicker(hours, minutes, notificationActivity.thisActivity, false);
        AppUtils.logAnalyticsEvent(notificationActivity.analytics, notificationActivity.screenName, "NOTIFICATION_LIST", "ADD_ALARM");
    }
}

/*
 * Builds and shows a non-cancelable guide dialog with an auto-start button, a battery button, a
 * notification settings button and a close icon. Its content depends on the activity's
 * hasAutoStartIntent. With it, the first instruction text and the auto-start button are made
 * visible and two tips are filled with the app name. Without it, only the second text is set, to a
 * third tip, and the battery button gets an alternate label. Each button and the close icon gets a
 * listener holding this same dialog. The analytics event is logged even when building the dialog
 * fails.
 */
package app.listeners;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.button.MaterialButton;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.NotificationListActivity;

import app.media.AppUtils;

public final class NotificationReminderGuideListener implements View.OnClickListener {
    public final NotificationListActivity notificationActivity;

    public NotificationReminderGuideListener(NotificationListActivity activity) {
        this.notificationActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateLight(notificationActivity.thisActivity);
        try {
            // Any failure while building the dialog is caught and logged, for example a missing
            // view id returning null, and then no dialog is shown.
            Dialog dialog = new Dialog(notificationActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_no_reminder);
            // Back presses and outside taps do not close the dialog.
            dialog.setCancelable(false);
            WindowManager.LayoutParams lpWindow = dialog.getWindow().getAttributes();
            lpWindow.windowAnimations = R.style.popup_window_animation;
            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
            TextView text1 = dialog.findViewById(R.id.no_reminder_instructions_text1);
            TextView text2 = dialog.findViewById(R.id.no_reminder_instructions_text2);
            AppCompatImageView btnClose = dialog.findViewById(R.id.dialogReminderClose);
            AppCompatImageView btnSwitch = dialog.findViewById(R.id.no_reminder_switch_image);
            MaterialButton autoStart = dialog.findViewById(R.id.reminderAutoStartPermission);
            MaterialButton batteryOptimize = dialog.findViewById(R.id.reminderBatteryOptimizePermission);
            MaterialButton notificationSettings = dialog.findViewById(R.id.reminderNotificationSettings);
            // The background must be set to the animation list before getBackground() is cast. A
            // drawable that is not an AnimationDrawable would throw ClassCastException, which the
            // catch logs.
            btnSwitch.setBackgroundResource(R.drawable.switch_anim_list);
            AnimationDrawable frameAnimation = (AnimationDrawable) btnSwitch.getBackground();
            frameAnimation.start();

            if (notificationActivity.hasAutoStartIntent) {
                text1.setVisibility(View.VISIBLE);
                autoStart.setVisibility(View.VISIBLE);
                // Both tips are format strings whose argument is the app_name string.
                String instructions = notificationActivity.getResources().getString(R.string.notification_enable_tip1,
                        notificationActivity.getResources().getString(R.string.app_name));
                text1.setText(instructions);
                String instructions2 = notificationActivity.getResources().getString(R.string.notification_enable_tip2,
                        notificationActivity.getResources().getString(R.string.app_name));
                text2.setText(instructions2);
            } else {
                // On this branch, text1 and the auto-start button keep their layout visibility.
                String instructions2 = notificationActivity.getResources().getString(R.string.notification_enable_tip3,
                        notificationActivity.getResources().getString(R.string.app_name));
                text2.setText(instructions2);
                batteryOptimize.setText(notificationActivity.getResources().getString(R.string.notification_enable_button3));
            }

            //button auto start click listener
            autoStart.setOnClickListener(new NotificationGivePermissionListener(notificationActivity, dialog));

            //button battery optimize click listener
            batteryOptimize.setOnClickListener(new BatteryOptimizationClickListener(notificationActivity, dialog));

            //button notification settings click listener
            notificationSettings.setOnClickListener(new NotificationSettingsClickListener(notificationActivity, dialog));

            // All four listeners receive this dialog. NotificationGivePermissionListener, for one,
            // dismisses it after opening the settings screen.
            btnClose.setOnClickListener(new ReminderCloseListener(notificationActivity, dialog));

            dialog.show();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // This is outside the try, so the tap is logged even when the dialog could not be built.
        AppUtils.logAnalyticsEvent(notificationActivity.analytics, notificationActivity.screenName, "NOTIFICATION_LIST", "REMINDER_GUIDE_TAP");
    }
}

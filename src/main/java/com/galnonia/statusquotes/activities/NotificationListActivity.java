/*
 * Shows the user's daily notification times in a list, kept in time order, and lets the user add,
 * edit or delete them and allow the device's auto-start screen. The alarm list comes from
 * PreferenceStore, and each change is applied in three places: the store, the alarm scheduled
 * through NotificationHelper, and the in-memory list behind the adapter. The row click listener
 * and the popup menu set selectedNotification, which editNotification, deleteNotification and the
 * options menu then read. An edit is done as an add followed by a delete: the time picker
 * schedules and adds a new alarm and then removes the selected one. The time-set callback and the
 * delete menu item call adapter.notifyDataSetChanged, so setUpAdapter has to have run before
 * either is used.
 */
package com.galnonia.statusquotes.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.statusquotes.R;

import java.util.ArrayList;
import java.util.Collections;

import app.listeners.AdLoadTask;
import app.listeners.NavigationClickListener;
import app.listeners.NotificationAddAlarmListener;
import app.listeners.NotificationReminderGuideListener;
import app.listeners.NotificationPermissionCheckTask;

import app.adapter.ItemActionListener;
import app.adapter.NotificationAdapter;
import app.adapter.OnItemLongClickListener;

import model.NotificationItem;

import app.notifications.NotificationHelper;

import app.media.AdsManager;
import app.media.AppUtils;
import app.media.PreferenceStore;

public class NotificationListActivity extends AppCompatActivity {

    public MaterialButton reminderButton = null;
    public RecyclerView recyclerView = null;
    public NotificationAdapter adapter = null;
    public FrameLayout adContainer;
    public AdView adView;

    public ProgressDialog progressDialog;
    /**
     * Filled from the store in onCreate and given to the adapter; showTimePicker and
     * deleteNotification change it in place, and after each change the adapter is told with
     * notifyDataSetChanged.
     */
    public ArrayList<NotificationItem> notifications = null;
    /**
     * The row last clicked; edit, delete and the options popup all act on this item.
     */
    public NotificationItem selectedNotification = null;
    public PreferenceStore store = null;
    /**
     * Set true when an edit starts and reset 1500 ms after a time is picked; nothing in this class
     * reads it.
     */
    public boolean editInProgress = false;
    public FirebaseAnalytics analytics;
    public boolean autoStartRequested = false;
    /**
     * When true, allowing auto-start also stores KEY_XIAOMI_ALERT.
     */
    public boolean isXiaomi = false;
    /**
     * Launched by both allow controls in the auto-start dialog.
     */
    public Intent autoStartIntent = null;
    /**
     * Set by NotificationPermissionCheckTask when a maker's auto-start screen was found.
     */
    public boolean hasAutoStartIntent = false;
    public NotificationListActivity thisActivity = null;

    /**
     * The runtime class's simple name, used as the screen label in every analytics event sent from
     * here.
     */
    public String screenName = this.getClass().getSimpleName();


    /**
     * With banner ads off, back simply finishes; otherwise the finish goes through AdsManager, and
     * the user is warned when no alarm is enabled. Any exception still finishes the activity, so
     * back always closes the screen.
     */
    @Override
    public final void onBackPressed() {
        try {
            if(!AdsManager.bannerEnabled) {
                finish();
                return;
            }
            AdsManager.incrementClickCount();
            AdsManager.finishWithAd(this,true);

            // Null entries and disabled alarms are not counted; the count is sent as the
            // NOT_FREQUENCY value.
            int countActive = 0;
            ArrayList<NotificationItem> alarms = store.getAlarms();
            for (NotificationItem alarm : alarms) {
                if (alarm != null && alarm.enabled)
                    countActive++;
            }
            if (countActive == 0) {
                AppUtils.showCustomToast(this, "Kindly add/enable at least one daily notification", Toast.LENGTH_LONG);
            }
            AppUtils.logAnalyticsEvent(analytics, screenName, "SETTINGS", "NOT_FREQUENCY:" + countActive);
        } catch (Exception e) {
            finish();
            AppUtils.logException(e);
        }
    }

    /**
     * Builds the banner, the toolbar, the list and the listeners, then schedules the permission
     * check. The whole UI setup shares one try block, so a failure there shows the error toast and
     * skips the rest of the setup.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        this.thisActivity = NotificationListActivity.this;
        progressDialog = AppUtils.createProgressDialog(this);
        try {
            if (AdsManager.bannerEnabled) {
                adContainer = findViewById(R.id.adView_notification_list);
                adView = new AdView(this);
                // Posting to the container runs the ad load only after the view has been attached
                // and laid out.
                adContainer.post(new AdLoadTask(this));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        notifications = new ArrayList<>();
        store = PreferenceStore.getInstance(this);
        analytics = FirebaseAnalytics.getInstance(this);
        notifications = store.getAlarms();

        try {
            Toolbar toolbar = findViewById(R.id.notificationlist_toolbar);
            toolbar.setTitle(getResources().getString(R.string.activity_notification_list_header));
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

            reminderButton = findViewById(R.id.notification_list_reminder_text);
            recyclerView = findViewById(R.id.recycler_notification_list_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            FloatingActionButton addAlarmFab = findViewById(R.id.notification_add_alarm);
            addAlarmFab.setOnClickListener(new NotificationAddAlarmListener(this));

            reminderButton.setOnClickListener(new NotificationReminderGuideListener(this));
            // Runs after AppUtils.defaultDelay instead of at once, so the check happens after
            // onCreate has returned.
            new Handler().postDelayed(new NotificationPermissionCheckTask(this), AppUtils.defaultDelay);

        } catch (Exception e) {
            AppUtils.showCustomToast(thisActivity, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    //#Setup Adapter
    public final void setUpAdapter() {
        try {
            notifications.size();
            sortNotifications(notifications);
            adapter = new NotificationAdapter(notifications);
            recyclerView.setAdapter(adapter);
            adapter.timeClickListener = new ItemActionListener() {
                @Override
                public void onItemAction(View view, int position, Object item) {
                    // A null entry at the clicked position shows the error toast and leaves
                    // selectedNotification as it was.
                    if (notifications.get(position) != null) {
                        selectedNotification = (NotificationItem) item;
                        View notificationListItem = recyclerView.findViewHolderForAdapterPosition(position).itemView;
                        // The options view opens the popup anchored to that row's options view; a
                        // click on any other part of the row goes straight to editing.
                        if (view.getId() == R.id.notification_item_Options) {
                            TextView optionsView = notificationListItem.findViewById(R.id.notification_item_Options);
                            showAlarmMoreOptions(optionsView);
                            AppUtils.logAnalyticsEvent(analytics, screenName, "NOTIFICATION_LIST", "MORE_OPTIONS");
                        } else {
                            editNotification(NotificationListActivity.this);
                            AppUtils.logAnalyticsEvent(analytics, screenName, "NOTIFICATION_LIST", "EDIT_ALARM_ROW");
                        }
                        AdsManager.incrementClickCount();
                    } else {
                        AppUtils.showCustomToast(thisActivity, getString(R.string.error_msg), Toast.LENGTH_SHORT);
                    }


                }
            };
            adapter.toggleListener = new OnItemLongClickListener() {
            };

        } catch (Exception e) {
            AppUtils.showCustomToast(thisActivity, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }

    }

    //#Edit Notification
    public static void editNotification(NotificationListActivity activity) {
        try {
            activity.editInProgress = true;
            NotificationItem selected = activity.selectedNotification;
            activity.showTimePicker(selected.hour, selected.minute, activity.thisActivity, true);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    //#Show Time Picker
    public final void showTimePicker(int iHour, int iMinute, final Context context, final boolean editAlarm) {
        try {
            TimePickerDialog mTimePicker = new TimePickerDialog(context, R.style.TimePickerThemeLight, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    progressDialog.show();
                    String time24;
                    String formattedTime;
                    // time24 is the padded hour and minute joined by a colon, in 24-hour form;
                    // formattedTime is derived from it and is only used for display and analytics.
                    time24 = AppUtils.padTwoDigits(selectedHour) + ":" + AppUtils.padTwoDigits(selectedMinute);
                    formattedTime = AppUtils.formatTime12h(time24);

                    // The id returned by the scheduler becomes the item's id, and
                    // deleteNotification later matches on it to cancel and remove the alarm.
                    long mId = NotificationHelper.scheduleRepeatingAlarm(context, selectedHour, selectedMinute);
                    NotificationItem newAlarm = new NotificationItem();
                    newAlarm.id = mId;
                    newAlarm.enabled = true;
                    newAlarm.time = time24;
                    newAlarm.hour = selectedHour;
                    newAlarm.minute = selectedMinute;
                    newAlarm.formattedTime = formattedTime;

                    notifications.add(newAlarm);

                    //Show Toast
                    if (editAlarm) {
                        // Removes the previously selected alarm by its id, after the replacement
                        // has already been added to the list.
                        deleteNotification(NotificationListActivity.this);
                        AppUtils.showCustomToast(context, "Notification set to " + formattedTime, Toast.LENGTH_SHORT);
                    } else {
                        AppUtils.showCustomToast(context, "New notification set at " + formattedTime, Toast.LENGTH_SHORT);
                    }

                    // Rows stay ordered by time. A single notify covers the append, the sort and,
                    // when editing, the removal of the old entry.
                    sortNotifications(notifications);
                    adapter.notifyDataSetChanged(); //Notify Adapter
                    store.addAlarm(context, newAlarm);
                    AppUtils.dismissSafely(progressDialog);
                    AppUtils.logAnalyticsEvent(analytics, screenName, "NOTIFICATION_LIST", "TIME:" + formattedTime);

                    // Clears editInProgress 1.5 seconds after the new time is saved.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editInProgress = false;
                        }
                    }, 1500);


                }
            }, iHour, iMinute, false);
            mTimePicker.show();
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    //#Delete Notification
    public static void deleteNotification(NotificationListActivity activity) {
        try {
            activity.store.removeAlarm(activity.thisActivity, activity.selectedNotification);
            NotificationHelper.cancelAlarm(activity.thisActivity, activity.selectedNotification.id);
            long mId = activity.selectedNotification.id;
            // The adapter is not notified here. Both callers call adapter.notifyDataSetChanged()
            // afterwards. Stepping back after a removal checks the entry that moved into slot i.
            for (int i = 0; i < activity.notifications.size(); i++) {
                if (activity.notifications.get(i).id == mId) {
                    activity.notifications.remove(i);
                    i--;
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Fails on a null selection at the first line, so without a selected row the exception is
     * caught and no popup appears. Edit runs the same flow as a row click; delete also refreshes
     * the list and confirms with a toast.
     */
    public void showAlarmMoreOptions(View view) {
        try {
            selectedNotification.toString();
            AppUtils.vibrateNormal(this);
            PopupMenu popup = new PopupMenu(this, view);
            //inflating menu from xml resource
            popup.inflate(R.menu.notification_menu_options);
            //adding click listener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    AppUtils.vibrateNormal(thisActivity);
                    int itemId = item.getItemId();
                    if (itemId == R.id.notification_option_edit) {
                        editNotification(NotificationListActivity.this);
                        AppUtils.logAnalyticsEvent(analytics, screenName, "NOTIFICATION_LIST", "EDIT_ALARM");

                    } else if (itemId == R.id.notification_option_delete) {
                        deleteNotification(NotificationListActivity.this);
                        adapter.notifyDataSetChanged();
                        AppUtils.showCustomToast(thisActivity, "Notification removed", Toast.LENGTH_SHORT);
                        AppUtils.logAnalyticsEvent(analytics, screenName, "NOTIFICATION_LIST", "DELETE_ALARM");

                    }
                    // Returning false tells the popup the click was not consumed here.
                    return false;
                }
            });
            //displaying the popup
            popup.show();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    //#Sort Notification Listing by time
    public static void sortNotifications(ArrayList<NotificationItem> notifications) {
        try {
            int loopSize = notifications.size();
            /*---------- Bubble Sort on Alarm objects ----------*/
            for (int scan = 0; scan < loopSize; scan++) {
                for (int compare = scan + 1; compare <= loopSize - 1; compare++) {
                    if (notifications.get(scan).hour > notifications.get(compare).hour) {//Swapping to sort listing
                        Collections.swap(notifications, scan, compare);
                    }
                }
            }
            /*---------- Bubble Sort on Alarm objects with same hours----------*/
            for (int scan = 0; scan < loopSize; scan++) {
                for (int compare = scan + 1; compare <= loopSize - 1; compare++) {
                    if (notifications.get(scan).hour == notifications.get(compare).hour) {//Swapping to sort listing
                        NotificationItem first = notifications.get(scan);
                        NotificationItem second = notifications.get(compare);
                        try {
                            if (first.minute > second.minute) {
                                // The swap positions come from indexOf on the two items rather
                                // than from scan and compare.
                                int firstIndex = notifications.indexOf(first);
                                int seconIndex = notifications.indexOf(second);
                                Collections.swap(notifications, firstIndex, seconIndex);
                            }
                        } catch (Exception e) {
                            AppUtils.logException(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    //#Show Xiaomi Auto Start Dialog
    public final void showAutoStartDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_auto_start);
            dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

            //Set auto-start message
            TextView message = dialog.findViewById(R.id.dialog_auto_start_message);
            message.setText(getResources().getString(R.string.notification_enable_autostart, getResources().getString(R.string.app_name)));
            AppCompatImageView closeIcon = dialog.findViewById(R.id.dialog_auto_start_close_button);
            MaterialButton okIcon = dialog.findViewById(R.id.dialog_auto_start_allow_button);
            // noReminderSwitch and switchButton look up the same view id, so the animated switch
            // is also the second allow control.
            AppCompatImageView noReminderSwitch = dialog.findViewById(R.id.no_reminder_switch_image);
            AppCompatImageView switchButton = dialog.findViewById(R.id.no_reminder_switch_image);

            // The switch animation is a drawable set as the view's background, and it has to be
            // started by hand to play.
            switchButton.setBackgroundResource(R.drawable.switch_anim_list);
            AnimationDrawable animation = (AnimationDrawable) switchButton.getBackground();
            animation.start();

            okIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.vibrateLight(thisActivity);
                    startActivity(autoStartIntent);
                    dialog.dismiss();
                    store.putBoolean("KEY_AUTO_START_GIVEN", true);
                    if (isXiaomi)
                        store.putBoolean("KEY_XIAOMI_ALERT", true);
                    AppUtils.logAnalyticsEvent(analytics, screenName, "XIAOMI_ALERT", "Allow");
                }
            });

            noReminderSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.vibrateLight(thisActivity);
                    startActivity(autoStartIntent);
                    dialog.dismiss();
                    store.putBoolean("KEY_AUTO_START_GIVEN", true);
                    if (isXiaomi)
                        store.putBoolean("KEY_XIAOMI_ALERT", true);
                    AppUtils.logAnalyticsEvent(analytics, screenName, "XIAOMI_ALERT", "Allow");
                }
            });

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.vibrateLight(thisActivity);
                    dialog.dismiss();
                    AppUtils.logAnalyticsEvent(analytics, screenName, "XIAOMI_ALERT", "CLOSE");
                }
            });

            dialog.show();
            AppUtils.logAnalyticsEvent(analytics, screenName, "XIAOMI_ALERT", "SHOW_DIALOG");

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
        if (adapter != null) adapter = null;
    }
}

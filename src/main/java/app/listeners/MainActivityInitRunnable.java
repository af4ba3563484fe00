/*
 * Finishes setting up MainActivity's dashboard when run. It wires the picture-quote view and loads
 * it only when a saved IMAGE_PATH is non-empty. If the database is ready, it then looks up the
 * quote card views and loads the stored story. The progress dialog is dismissed unless the
 * activity was opened from a notification, or earlier if loading the story fails, and a granted
 * wallpaper permission sets the static request code to 14.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;

import app.media.AppUtils;
import app.media.WallpaperUtils;

public final class MainActivityInitRunnable implements Runnable {

    public final MainActivity activity;

    public MainActivityInitRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            activity.todayImageQuote = activity.findViewById(R.id.item_picture_msg_layout);
            activity.todayImageQuote.setOnClickListener(new TodayPicClickListener(activity));
            // With an empty default, a missing IMAGE_PATH preference leaves the picture-quote
            // view's visibility unchanged.
            String imagePath = activity.prefs.getString("IMAGE_PATH", "");
            if (imagePath != null && imagePath.length() > 0) {
                activity.todayImageQuote.setVisibility(View.VISIBLE);
                activity.loadTodayImageQuote();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        // The quote views are looked up only when the database is ready. They are assigned before
        // loadStoryFromPrefs runs.
        if (activity.dbReady) {
            try {
                activity.storyCard = activity.findViewById(R.id.dashboardTodayQuoteCardLayout);
                activity.storyText = activity.findViewById(R.id.dashboardTodayQuoteText);
                activity.todayQuoteImage = activity.findViewById(R.id.dashboardTodayQuoteSquareImage);
                activity.loadStoryFromPrefs();
                // This is set after loading, so a throwing loadStoryFromPrefs leaves the card without
                // a click listener.
                activity.storyCard.setOnClickListener(new TodaysQuoteClickListener(activity));
            } catch (Exception e) {
                AppUtils.dismissSafely(activity.progressDialog);
                AppUtils.logException(e);
            }
        }

        // When fromNotification is set, the dialog stays up at this point.
        if (!activity.fromNotification) {
            AppUtils.dismissSafely(activity.progressDialog);
        }

        if (WallpaperUtils.permissionGranted) {
            MainActivity.permissionRequestCode = 14;
        }
    }
}

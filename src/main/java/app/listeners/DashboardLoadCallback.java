/*
 * Last step of the dashboard load chain: FeaturedLoadCallback fills categoryStories,
 * LoveLoadCallback fills loveStories and requests this callback, and this one adds the first four
 * results to featuredStories and then builds the dashboard UI. Setup runs in a fixed order on
 * MainActivity: toolbar and action bar, navigation drawer, slider, header icons and recyclers,
 * then the section layouts are shown and follow-up work is posted. The static
 * MainActivity.initialized flag separates the first dashboard in the process, which also fetches
 * the FCM token and posts the startup and delayed tasks, from later ones.
 */
package app.listeners;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import app.adapter.CategoryPopularAdapter;
import callback.AsyncCallback;
import app.media.AppUtils;
import model.HeaderItem;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;
import com.galnonia.statusquotes.activities.MainActivityDelayedTask;

public final class DashboardLoadCallback extends AsyncCallback<ArrayList<HeaderItem>> {
    public final MainActivity activity;

    public DashboardLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(ArrayList<HeaderItem> stories) {
        int i;
        // Stories are taken only when at least four arrived, and then exactly the first four; a
        // null or shorter list adds nothing and the dashboard is still built.
        if (stories != null && stories.size() >= 4) {
            for(i = 0; i < 4; ++i) {
                HeaderItem headerItem = stories.get(i);
                this.activity.featuredStories.add(headerItem);
            }
        }

        try {
            activity.toolbar = activity.findViewById(R.id.toolbar);
            activity.setSupportActionBar(activity.toolbar);
            activity.setupNavigationDrawer();
            activity.setupSliderPager();
            activity.setupHeaderIcons();
            activity.setupPopularRecycler();
            try {
                // Each category grid has its own try block, so a failure in one grid only logs and
                // the rest of the setup keeps running.
                RecyclerView catRecyclerView = activity.findViewById(R.id.dashboard_category_recycler_view);
                catRecyclerView.setHasFixedSize(true);
                catRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
                // Two columns; the adapter reads categoryStories, filled earlier by
                // FeaturedLoadCallback, and item taps go back to the activity as clickListener.
                CategoryPopularAdapter categoryPopularAdapter = new CategoryPopularAdapter(activity, activity.categoryStories);
                categoryPopularAdapter.clickListener = activity;
                catRecyclerView.setAdapter(categoryPopularAdapter);
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            try {
                RecyclerView loveRecyclerView = activity.findViewById(R.id.dashboard_love_category_recycler_view);
                loveRecyclerView.setHasFixedSize(true);
                loveRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
                // Same grid for loveStories, filled earlier by LoveLoadCallback.
                CategoryPopularAdapter categoryPopularAdapter1 = new CategoryPopularAdapter(activity, activity.loveStories);
                categoryPopularAdapter1.clickListener = activity;
                loveRecyclerView.setAdapter(categoryPopularAdapter1);
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            activity.setupFeaturedRecycler();
            activity.handleNotificationIntent();
            activity.popularLayout.setVisibility(View.VISIBLE);
            activity.quotesCategoryLayout.setVisibility(View.VISIBLE);
            activity.loveQuotesCategoryLayout.setVisibility(View.VISIBLE);
            activity.featuredLayout.setVisibility(View.VISIBLE);
            (new Handler()).postDelayed(new MainActivityInitRunnable(activity), AppUtils.defaultDelay);
            // Only on the first dashboard: MainStartupTask runs one second later to check for a
            // pending update, clear the launch notification and show any pending new-app dialog.
            if (!MainActivity.initialized) {
                activity.fetchFcmToken();
                (new Handler()).postDelayed(new MainStartupTask(activity), 1000L);
            }

            activity.fetchOnlineArticles();
            activity.setupRateButton();

            try {
                // Seven seconds later MainActivityDelayedTask runs, and only on the first
                // dashboard while MainActivity.delayedTaskSkipped is false.
                if (!MainActivity.initialized) {
                    if (!MainActivity.delayedTaskSkipped) {
                        (new Handler()).postDelayed(new MainActivityDelayedTask(activity), 7000L);
                    }
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            // Later dashboards in the same process are not fresh launches.
            MainActivity.initialized = true;

            try {
                activity.scheduleNotifications();
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            activity.setupReminderIcon();
        } catch (Exception e) {
            // Reached when any step outside the inner try blocks throws; the remaining steps are
            // skipped, so initialized stays false if the failure came before it was set, and the
            // progress dialog is dismissed here instead.
            AppUtils.dismissSafely(activity.progressDialog);
            AppUtils.showCustomToast(activity, activity.getResources()
                    .getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }
}

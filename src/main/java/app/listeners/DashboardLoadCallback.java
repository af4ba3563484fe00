package app.listeners;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import app.adapter.CategoryPopularAdapter;
import callback.AsyncCallback;
import app.media.AppUtils;
import model.HeaderItem;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;
import com.galnonia.statusquotes.activities.MainActivityDelayedTask;

/**
 * Last step of the dashboard chain. It stores featured stories and then builds the whole
 * dashboard, by which point all three story lists have been loaded.
 */
public final class DashboardLoadCallback extends AsyncCallback<ArrayList<HeaderItem>> {
    public final MainActivity activity;

    public DashboardLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(ArrayList<HeaderItem> stories) {
        int i;
        // Only the first four stories are added. A result with fewer than four adds none.
        if (stories != null && stories.size() >= 4) {
            for(i = 0; i < 4; ++i) {
                HeaderItem headerItem = (HeaderItem) stories.get(i);
                this.activity.featuredStories.add(headerItem);
            }
        }

        MainActivity mainActivity = this.activity;
        Objects.requireNonNull(mainActivity);
        try {
            mainActivity.toolbar = mainActivity.findViewById(R.id.toolbar);
            // The toolbar is installed as the action bar before the drawer and the other sections
            // are set up.
            mainActivity.setSupportActionBar(mainActivity.toolbar);
            mainActivity.setupNavigationDrawer();
            mainActivity.setupSliderPager();
            mainActivity.setupHeaderIcons();
            mainActivity.setupPopularRecycler();
            // Each grid has its own try, so a failure in one does not stop the rest of the
            // dashboard.
            try {
                RecyclerView catRecyclerView = mainActivity.findViewById(R.id.dashboard_category_recycler_view);
                catRecyclerView.setHasFixedSize(true);
                // Two columns, so four stories fill two rows.
                catRecyclerView.setLayoutManager(new GridLayoutManager(mainActivity, 2));
                CategoryPopularAdapter categoryPopularAdapter = new CategoryPopularAdapter(mainActivity, mainActivity.categoryStories);
                // Taps on grid items are handled by the activity.
                categoryPopularAdapter.clickListener = mainActivity;
                catRecyclerView.setAdapter(categoryPopularAdapter);
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            try {
                RecyclerView loveRecyclerView = mainActivity.findViewById(R.id.dashboard_love_category_recycler_view);
                loveRecyclerView.setHasFixedSize(true);
                loveRecyclerView.setLayoutManager(new GridLayoutManager(mainActivity, 2));
                CategoryPopularAdapter categoryPopularAdapter1 = new CategoryPopularAdapter(mainActivity, mainActivity.loveStories);
                categoryPopularAdapter1.clickListener = mainActivity;
                loveRecyclerView.setAdapter(categoryPopularAdapter1);
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            mainActivity.setupFeaturedRecycler();
            mainActivity.handleNotificationIntent();
            mainActivity.popularLayout.setVisibility(View.VISIBLE);
            mainActivity.quotesCategoryLayout.setVisibility(View.VISIBLE);
            mainActivity.loveQuotesCategoryLayout.setVisibility(View.VISIBLE);
            mainActivity.featuredLayout.setVisibility(View.VISIBLE);
            (new Handler()).postDelayed(new MainActivityInitRunnable(mainActivity), AppUtils.defaultDelay);
            // Only on a fresh launch: the FCM token is fetched and MainStartupTask runs after 1000
            // ms.
            if (!MainActivity.initialized) {
                mainActivity.fetchFcmToken();
                (new Handler()).postDelayed(new MainStartupTask(mainActivity), 1000L);
            }

            mainActivity.fetchOnlineArticles();
            mainActivity.setupRateButton();

            try {
                if (!MainActivity.initialized) {
                    // MainActivityDelayedTask runs 7000 ms later, only on a fresh launch and only
                    // when it has not been skipped.
                    if (!MainActivity.delayedTaskSkipped) {
                        (new Handler()).postDelayed(new MainActivityDelayedTask(mainActivity), 7000L);
                    }
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            // Later dashboards in the same process are not fresh launches.
            MainActivity.initialized = true;

            try {
                mainActivity.scheduleNotifications();
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            mainActivity.setupReminderIcon();
        } catch (Exception e) {
            AppUtils.dismissSafely(mainActivity.progressDialog);
            AppUtils.showCustomToast(mainActivity, mainActivity.getResources()
                    .getString(R.string.error_msg), 1);
            AppUtils.logException(e);
        }
    }
}

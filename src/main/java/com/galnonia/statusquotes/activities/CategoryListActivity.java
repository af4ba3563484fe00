/*
 * Shows the categories of one main type in a two-column grid. The type comes from the MAIN_TYPE_ID
 * intent extra. Ids "1" to "4" replace the title with a fixed name, and any other id keeps the
 * MAIN_CATEGORY_NAME extra. Categories are requested by putting a CategoriesByType job on the
 * repository's queue with a CategoryListCallback bound to this activity, so results arrive after
 * onCreate returns. The static categories list is reset in each onCreate and set to null in
 * onDestroy.
 */
package com.galnonia.statusquotes.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.statusquotes.R;

import java.util.ArrayList;

import app.listeners.CategoryBannerRunnable;
import app.listeners.CategoryListBackListener;
import app.listeners.CategoryListCallback;

import app.adapter.CategorySimpleAdapter;

import statusdb.CategoriesByType;
import statusdb.StatusRepository;

import model.Category;

import app.media.AdsManager;
import app.media.AppUtils;

public class CategoryListActivity extends AppCompatActivity {

    public Toolbar toolbar = null;
    public RecyclerView recyclerView = null;
    public CategorySimpleAdapter adapter = null;
    /**
     * Static, so it is shared by every instance. A new onCreate replaces it, and any instance's
     * onDestroy sets it to null, even while another instance still shows categories.
     */
    public static ArrayList<Category> categories;
    public ProgressDialog progressDialog;
    public FirebaseAnalytics analytics;
    public String categoryName = "";
    public StatusRepository dataManager;
    public String mainTypeId;
    public FrameLayout adViewContainer;
    public AdView adView;
    public String screenName = getClass().getSimpleName();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        try {
            // Starts each visit with an empty list, discarding any list left by an earlier
            // instance.
            categories = new ArrayList<>();
            progressDialog = AppUtils.createProgressDialog(this);

            try {
                if (AdsManager.bannerEnabled) {
                    adViewContainer = findViewById(R.id.adView_categ_list);
                    adView = new AdView(this);
                    adViewContainer.post(new CategoryBannerRunnable(this));
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            Intent intent = getIntent();
            categoryName = intent.getStringExtra("MAIN_CATEGORY_NAME");
            mainTypeId = intent.getStringExtra("MAIN_TYPE_ID");

            dataManager = new StatusRepository(this);
            analytics = FirebaseAnalytics.getInstance(this);

            // A missing MAIN_TYPE_ID extra makes this throw. The catch shows the error toast, and
            // the second block still runs with a null type id.
            if (mainTypeId.equals("1")) {
                categoryName = "Status Messages";
            } else if (mainTypeId.equals("2")) {
                categoryName = "Quotes";
            } else if (mainTypeId.equals("3")) {
                categoryName = "Love Quotes";
            } else if (mainTypeId.equals("4")) {
                categoryName = "Love Messages";
            }
            // The name is null only when the MAIN_CATEGORY_NAME extra is absent and the id is
            // outside "1" to "4". In that case no analytics event is logged.
            if (categoryName != null) {
                AppUtils.logAnalyticsEvent(analytics, screenName, "CATEGORY_NAME", categoryName);
            }

        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }

        try {
            toolbar = findViewById(R.id.category_list_toolbar);
            toolbar.setTitle(categoryName);
            toolbar.setTitleTextColor(Color.WHITE);

            setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener(new CategoryListBackListener(this));

            recyclerView = findViewById(R.id.catlist_recycler_detail_view);
            recyclerView.setHasFixedSize(true);
            // Two columns. For example, 7 categories fill 4 rows, and the last row has one cell.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

            // Returns before the data loads. Results come back through CategoryListCallback, so
            // the recycler has no adapter until that callback runs.
            dataManager.queue.enqueue(new CategoriesByType(mainTypeId, new CategoryListCallback(this)));
        } catch (Exception e) {
            AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
            return;
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            if (!AdsManager.bannerEnabled) {
                finish();
            } else {
                AdsManager.incrementClickCount();
                AdsManager.finishWithAd(this, true);
            }
        } catch (Exception e) {
            finish();
            AppUtils.logException(e);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        // Releases the banner, closes the repository, and clears the shared static categories
        // list.
        super.onDestroy();
        if (adView != null) {

            adView.destroy();
        }

        if (dataManager != null) {
            dataManager.close();
            dataManager = null;
        }

        if (categories != null) {
            categories = null;
        }
    }

    @Override
    public final void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshes the grid when returning to this screen, because the list it shows may have
        // changed in the meantime.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (adView != null) {
            adView.resume();
        }
    }
}

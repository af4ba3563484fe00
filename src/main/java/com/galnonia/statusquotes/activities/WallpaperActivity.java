/*
 * Lets the user pick a wallpaper and returns the choice to the caller as an activity result. A tap
 * on the built-in three-column grid returns its position. The Unsplash and Pixabay buttons open
 * OnlinePhotosListActivity with request code 889 and pass on the URL it returns. Every result is
 * RESULT_OK with WALLPAPER_POSITION and ONLINE_IMAGE_URL extras: a grid pick sends an empty URL,
 * and an online pick sends position 98 with the URL. Button visibility follows the WallpaperUtils
 * flags, and the progress dialog is dismissed after a delay and again after each returned result.
 */
package com.galnonia.statusquotes.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.statusquotes.R;

import app.listeners.WallpaperBackListener;
import app.listeners.WallpaperBannerRunnable;

import app.adapter.ItemClickListener;
import app.adapter.WallpaperAdapter;

import app.media.AdsManager;
import app.media.AppUtils;
import app.media.WallpaperUtils;

public class WallpaperActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int DEFAULT_POSITION = 0;
    public FrameLayout adContainer;
    public AdView adView;
    public FirebaseAnalytics analytics;
    public ProgressDialog progressDialog;
    public RelativeLayout externalLayout = null;
    public MaterialButton unsplashButton, pixabayButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        // A failure while creating the dialog or analytics shows a short error toast, but the
        // toolbar and grid setup below still runs.
        try {
            progressDialog = AppUtils.createProgressDialog(this);
            //BANNER AD
            try {
                if (AdsManager.bannerEnabled) {
                    adContainer = findViewById(R.id.adView_wallpaper_list);
                    adView = new AdView(this);
                    // The banner task is posted so that it runs after onCreate returns; a failure
                    // here is only logged.
                    adContainer.post(new WallpaperBannerRunnable(this));
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            AppUtils.showCustomToast(WallpaperActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(e);
        }


        try {
            Toolbar toolbar = findViewById(R.id.wallpaperListToolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitle(getResources().getString(R.string.activity_wallpaper_header));
            toolbar.setNavigationOnClickListener(new WallpaperBackListener(this));
            unsplashButton = findViewById(R.id.wallpaper_unsplash_button);
            pixabayButton = findViewById(R.id.wallpaper_pixabay_button);
            externalLayout = findViewById(R.id.wallpaperExternalLayout);
            unsplashButton.setOnClickListener(this);
            pixabayButton.setOnClickListener(this);
            // The grid is built before the visibility flags are applied, so it exists even when
            // both online buttons are hidden.
            setupWallpaperGrid();
            // unsplashEnabled controls unsplashButton and pixabayEnabled controls pixabayButton. The outer
            // layout becomes visible only if at least one of them is set.
            if (!WallpaperUtils.unsplashEnabled)
                unsplashButton.setVisibility(View.GONE);
            if (!WallpaperUtils.pixabayEnabled)
                pixabayButton.setVisibility(View.GONE);
            if (WallpaperUtils.unsplashEnabled || WallpaperUtils.pixabayEnabled)
                externalLayout.setVisibility(View.VISIBLE);
            // Called with false at the end of setup, whereas the back-press path passes true.
            AdsManager.finishWithAd(WallpaperActivity.this, false);
        } catch (Exception e) {
            AppUtils.showCustomToast(WallpaperActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(e);
        }
    }


    /**
     * Wires a three-column grid to a WallpaperAdapter built from this context alone. The dismiss
     * below sits outside the try, so it is scheduled after AppUtils.defaultDelay even when setup
     * fails.
     */
    public final void setupWallpaperGrid() {
        try {
            RecyclerView recyclerView = findViewById(R.id.recycler_wallpaper_list_view);
            recyclerView.setLayoutManager(new GridLayoutManager(WallpaperActivity.this, 3));
            WallpaperAdapter adapter = new WallpaperAdapter(WallpaperActivity.this);
            recyclerView.setAdapter(adapter);

            adapter.itemClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    AppUtils.vibrateNormal(WallpaperActivity.this);
                    // A grid pick has no online image, so the URL extra is sent as an empty
                    // string.
                    returnSelection(position, "");
                }
            };

        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
        new Handler().postDelayed(() -> {
            AppUtils.dismissSafely(progressDialog);
        }, AppUtils.defaultDelay);
    }

    /**
     * The network check runs at click time. source travels as the TYPE extra, either "unsplash" or
     * "pixabay" from onClick, and the reply comes back to onActivityResult under 889.
     */
    public final void openOnlineSource(String source) {
        if (AppUtils.isNetworkAvailable(WallpaperActivity.this)) {
            Intent intent = new Intent(WallpaperActivity.this, OnlinePhotosListActivity.class);
            intent.putExtra("TYPE", source);
            startActivityForResult(intent, 889);
        } else {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showCustomToast(this, getResources().getString(R.string.no_network_msg), Toast.LENGTH_LONG);
        }
    }

    /**
     * Counts the click, then sets RESULT_OK with both extras and finishes, so the caller always
     * receives the position and the URL together.
     */
    public final void returnSelection(int position, String onlineImagePath) {
        AdsManager.incrementClickCount();
        Intent data = new Intent();
        data.putExtra("WALLPAPER_POSITION", position);
        data.putExtra("ONLINE_IMAGE_URL", onlineImagePath);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled reply or a reply with null data skips the selection and only reaches the
        // dismiss at the end of this method.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 889) {
                try {
                    String onlineImageUrl = data.getStringExtra("ONLINE_IMAGE_URL");
                    if (onlineImageUrl != null) {
                        // An online pick passes the fixed position 98 with the URL. A null URL is
                        // ignored and the screen stays open.
                        returnSelection(98, onlineImageUrl);
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                    AppUtils.dismissSafely(progressDialog);
                }
            }
        }
        // Runs for every result, including after returnSelection has already called finish.
        AppUtils.dismissSafely(progressDialog);
    }

    @Override
    public final void onBackPressed() {
        try {
            // With banners disabled the screen just finishes. Otherwise the click is counted and
            // AdsManager closes the screen, with true.
            if (!AdsManager.bannerEnabled) {
                finish();
            } else {
                AdsManager.incrementClickCount();
                AdsManager.finishWithAd(this, true);
            }
        } catch (Exception e) {
            // If the ad path throws, the activity still finishes.
            finish();
            AppUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // An unrecognised view id leaves source empty and opens nothing. The vibration and the click
        // count still happen.
        String source = "";
        AppUtils.vibrateNormal(this);
        AdsManager.incrementClickCount();
        int viewId = view.getId();
        if (viewId == R.id.wallpaper_unsplash_button) {
            source = "unsplash";
        } else if (viewId == R.id.wallpaper_pixabay_button) {
            source = "pixabay";
        }
        if (!source.isEmpty())
            openOnlineSource(source);
    }

}

/*
 * Shows a vertical list of videos built from a JSON array. The array comes from
 * MainActivity.videosJson when that is non-empty, and otherwise is fetched through ByteLoader with
 * a VideoTextLoadCallback. onCreate sets up the progress dialog, the optional banner, the one-time
 * toast flags and the RecyclerView. parseVideos appends items to the shared videos list, and
 * setupVideoList binds whatever that list holds at that moment, so parsing has to come first for
 * rows to appear. Tapping a row opens its URL through a chooser, and the back press either
 * finishes directly or goes through AdsManager.
 */
package com.galnonia.statusquotes.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.statusquotes.R;

import java.util.ArrayList;

import app.listeners.VideoListBackListener;
import app.listeners.VideoListAdLoadTask;
import app.listeners.VideoTextLoadCallback;

import app.adapter.ItemClickListener;
import app.adapter.VideoListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media.AdsManager;
import app.media.ByteLoader;
import app.media.AppUtils;
import app.media.PreferenceStore;

import model.VideoItem;

public class VideoListActivity extends AppCompatActivity {

    public static final int DEFAULT_POSITION = 0;
    /**
     * Simple class name, passed as the source label with each VIDEO_WATCH analytics event.
     */
    public String tag = this.getClass().getSimpleName();
    public RecyclerView recyclerView = null;
    public VideoListAdapter adapter = null;
    public ArrayList<VideoItem> videos = null;
    public PreferenceStore prefs = null;
    /**
     * The two toast flags are read from preferences in onCreate. hasNetwork is sampled once at
     * creation and is not refreshed later, so the fetch decision and the delayed guide toast both
     * use that single reading.
     */
    public boolean hasSeenTapGuideToast = false, hasSeenWatchToast = false, hasNetwork = false;
    public ProgressDialog progressDialog = null;
    public FirebaseAnalytics analytics = null;

    public AdView adView;
    public FrameLayout adContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        progressDialog = AppUtils.createProgressDialog(this);

        //BANNER
        try {
            if (AdsManager.bannerEnabled) {
                adContainer = findViewById(R.id.adView_video_list);
                adView = new AdView(this);
                // Posting defers the banner task until the UI thread handles the next message,
                // after onCreate returns. A banner failure is only logged, so the list setup below
                // still runs.
                adContainer.post(new VideoListAdLoadTask(this));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        videos = new ArrayList<>();
        prefs = PreferenceStore.getInstance(this);
        hasSeenTapGuideToast = prefs.getBoolean("KEY_VIDEO_TAP_USER_GUIDE_TOAST");
        hasSeenWatchToast = prefs.getBoolean("KEY_VIDEO_LIKE_SHARE_WATCH_TOAST");
        analytics = FirebaseAnalytics.getInstance(this);
        hasNetwork = AppUtils.isNetworkAvailable(this);

        try {
            Toolbar toolbar = findViewById(R.id.videolist_toolbar);
            toolbar.setTitle(getResources().getString(R.string.activity_videos_header));
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new VideoListBackListener(this));
            recyclerView = findViewById(R.id.recycler_video_list_view);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(VideoListActivity.this, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(VideoListActivity.this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            // This second setLayoutManager call replaces the first one; both give a vertical
            // layout that is not reversed.
            recyclerView.setLayoutManager(linearLayoutManager);
            // Reuse the video JSON already loaded by MainActivity, else fetch it
            String videosJSON = MainActivity.videosJson;
            // An empty string is handled like null, so it takes the fetch path instead of being
            // parsed.
            if (videosJSON != null && !videosJSON.isEmpty()) {
                parseVideos(MainActivity.videosJson);
                setupVideoList();
            } else {
                if (hasNetwork) {
                    ByteLoader.fetchBytes("data/videos_info.json", new VideoTextLoadCallback(this));
                } else {
                    AppUtils.showCustomToast(this, getResources().getString(R.string.no_network_msg), Toast.LENGTH_LONG);
                    AppUtils.dismissSafely(progressDialog);
                }
            }
        } catch (Exception e) {
            // Any failure while setting up the toolbar or the list ends here, with a generic error
            // toast.
            AppUtils.showCustomToast(this, getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Each array element needs all seven keys, because getString throws JSONException on a missing
     * key. Items parsed before the failing element stay in videos. For example, with three
     * elements where the second lacks DURATION, videos ends up with one item and KEY_VIDEO_COUNT
     * is not written. Items are appended without clearing the list, so a second call adds
     * duplicates.
     */
    public final void parseVideos(String videoData) {
        try {

            JSONArray videoArray = new JSONArray(videoData);
            for (int i = 0, length = videoArray.length(); i < length; i++) {
                JSONObject video = videoArray.getJSONObject(i);
                String videoName = video.getString("NAME");
                String videoTitle = video.getString("TITLE");
                String videoThumbnailLink = video.getString("THUMBNAIL");
                String videoDateString = video.getString("UPLOADED_ON");
                String videoDuration = video.getString("DURATION");
                String videoUrl = video.getString("URL");
                String videoSubtitleUrl = video.getString("SUB_URL");
                VideoItem _video = new VideoItem();
                _video.name = videoName;
                _video.title = videoTitle;
                _video.videoUrl = videoUrl;
                _video.thumbnailUrl = videoThumbnailLink;
                _video.subUrl = videoSubtitleUrl;
                _video.uploadDateString = videoDateString;
                _video.duration = videoDuration;
                videos.add(_video);
            }

            // The count is stored only when at least one video was parsed, so an empty array
            // leaves the stored value as it was.
            if (videos != null && videos.size() > 0)
                prefs.putInt("KEY_VIDEO_COUNT", videos.size());

        } catch (JSONException e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
        }
    }

    public final void setupVideoList() {
        try {
            // The result is discarded, but a null videos list throws here, and the catch below
            // turns that into the error toast.
            videos.size();
            adapter = new VideoListAdapter(this, videos);
            recyclerView.setAdapter(adapter);
            adapter.clickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes videos directly, so the adapter's row order must match the
                    // list order.
                    VideoItem video = videos.get(position);
                    if (video != null) {
                        AppUtils.vibrateNormal(VideoListActivity.this);
                        String videoUrl = videos.get(position).videoUrl;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
                        Intent chooser = Intent.createChooser(intent, "Open With");
                        // The check runs on the plain VIEW intent, not on the chooser; if no app
                        // can open the URL, an error toast is shown instead.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(chooser);
                        } else {
                            AppUtils.showCustomToast(VideoListActivity.this, getString(R.string.error_msg), Toast.LENGTH_LONG);
                        }

                        // The watch hint appears only on the first tap. hasSeenWatchToast is
                        // updated in memory, so later taps on this screen skip it.
                        // hasSeenTapGuideToast is only persisted, and its in-memory value is left
                        // unchanged.
                        if (!hasSeenWatchToast) {
                            AppUtils.showCustomToast(VideoListActivity.this, getString(R.string.video_watch_user_toast_msg), Toast.LENGTH_LONG);
                        }
                        if (!hasSeenTapGuideToast) {
                            prefs.putBoolean("KEY_VIDEO_TAP_USER_GUIDE_TOAST", true);
                        }
                        if (!hasSeenWatchToast) {
                            prefs.putBoolean("KEY_VIDEO_LIKE_SHARE_WATCH_TOAST", true);
                            hasSeenWatchToast = true;
                        }
                        AppUtils.logAnalyticsEvent(analytics, tag, "VIDEO_WATCH", videos.get(position).name);
                    } else {
                        AppUtils.showCustomToast(VideoListActivity.this, getString(R.string.error_msg), Toast.LENGTH_LONG);
                    }
                }
            };
            // The dialog is dismissed after 250 ms. With network, the 1500 ms task dismisses it
            // again, so dismissSafely can run twice.
            new Handler().postDelayed(() -> {
                AppUtils.dismissSafely(progressDialog);
            }, 250);

            if (hasNetwork) {
                new Handler().postDelayed(() -> {
                    AppUtils.dismissSafely(progressDialog);
                    if (!hasSeenTapGuideToast) {
                        // The tap guide is shown only for a list that is not empty and only if it
                        // was not already marked as seen when the screen opened.
                        if (videos.size() > 0) {
                            AppUtils.showCustomToast(VideoListActivity.this, getString(R.string.video_tap_watch_toast_msg), Toast.LENGTH_LONG);
                        }
                    }
                }, 1500);
            }
        } catch (Exception e) {
            AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            // With banners disabled the screen just finishes. Otherwise the click is counted and
            // AdsManager.finishWithAd is given the job of closing, with true.
            if (!AdsManager.bannerEnabled) {
                finish();
            } else {
                AdsManager.incrementClickCount();
                AdsManager.finishWithAd(VideoListActivity.this, true);
            }
        } catch (Exception e) {
            // If the ad path throws, the activity still finishes.
            finish();
            AppUtils.logException(e);
        }
    }
}

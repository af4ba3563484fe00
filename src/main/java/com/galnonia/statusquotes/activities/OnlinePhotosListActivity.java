/*
 * Shows a two-column grid of portrait photos found on Unsplash or Pixabay, chosen by the "TYPE"
 * intent extra, and returns the picked photo's image URL to the caller as the activity result.
 * onCreate sets up the views, picks a random starting query and calls fetchPhotos, which sends an
 * OkHttp request built by buildSearchUrl. The reply is handed to parseResponse on the UI thread,
 * which appends portrait items to the shared MainActivity.photoItems list that the grid adapter
 * reads. Scrolling near the end fetches the next page, and a new search or tag resets the paging
 * state and clears that list. Tapping a photo runs DownloadImageTask, which preloads the bitmap
 * and then finishes with the URL.
 */
package com.galnonia.statusquotes.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.statusquotes.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.listeners.OnlinePhotoCreditCloseListener;
import app.listeners.OnlinePhotosBackClickListener;
import app.listeners.OnlinePhotoTagClickListener;
import app.listeners.OnlineSearchEditorListener;
import app.listeners.OnlineSearchTextWatcher;
import app.listeners.OnlinePhotosEmptyRunnable;

import app.adapter.ItemClickListener;
import app.adapter.OnlineWallpaperAdapter;
import app.adapter.TagAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import model.PhotoItem;

import app.media.AdsManager;
import app.media.PreferenceStore;
import app.media.AppUtils;

/**
 * Handles the search and clear icons itself through onClick; the toolbar, tag list and search
 * field use listener classes that are handed this activity.
 */
public class OnlinePhotosListActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int ZERO = 0;
    /**
     * Page size placed in both API URLs, so each successful page adds at most 30 items before the
     * portrait filter.
     */
    public final Integer perPage = 30;
    public RecyclerView photosRecyclerView, tagsRecyclerView;
    public OnlineWallpaperAdapter photosAdapter;
    public TagAdapter tagsAdapter;
    public ProgressDialog progressDialog;
    public AppCompatEditText searchEditText;
    public AppCompatImageView searchClearIcon = null, emptySearchImage = null;
    public LinearLayout emptyLayout = null, tagsLayout = null;
    /**
     * Same instance as this, kept so that anonymous listeners and lambdas can pass the activity to
     * helpers such as AppUtils.openUrl.
     */
    public OnlinePhotosListActivity hostActivity = null;
    /**
     * Written by the scroll listener on each downward scroll and compared there to decide when the
     * next page is due.
     */
    public int visibleItemCount, totalItemCount, firstVisibleItem;
    public PreferenceStore preferences = null;
    public TextView emptySearchHint = null;
    public ProgressBar loadingProgressBar = null;
    public FirebaseAnalytics analytics;

    /**
     * Either "unsplash" or anything else, in which case every branch treats the source as Pixabay.
     */
    public String source = "";
    /**
     * Set on each item click before the credit dialog or DownloadImageTask reads the item at this
     * index from MainActivity.photoItems.
     */
    public int selectedPosition = 0;
    /**
     * isLoading blocks a second page request until parseResponse clears it; cacheFirstLoad is
     * shared by saveCachedResponse and the offline fallback, so whichever runs first turns it off
     * for this activity's life; isEndReached stops paging.
     */
    public boolean isLoading = false, cacheFirstLoad = true, isEndReached = false, isSearchActive = false;
    /**
     * page is the next page number sent in the URL; maxPage caps paging, starts at 200 and is
     * replaced by Unsplash's total_pages.
     */
    public int page = 1, maxPage = 200;
    /**
     * Current search term; fetchPhotos callbacks compare their own query with this field to drop
     * pages from a replaced search.
     */
    public String query = "nature";
    /**
     * Labels shown in the horizontal tag list; the tag click listener gets the same strings as a
     * list.
     */
    public String[] tagNames = new String[]{
            "Wallpapers", "Backgrounds", "Nature", "Landscape", "Beach", "Mountain", "Autumn", "Desert", "Flowers",
            "Food", "Lake", "Minimal", "Happy", "Love", "Summer", "Spring", "Space", "Sunset", "Sea", "Sky", "Travel"
    };
    /**
     * Pool for the first query; onCreate shuffles it and takes the first entry, so each opening
     * starts on one of these eight.
     */
    public String[] defaultQueries = new String[]{
            "Wallpapers", "Backgrounds", "Nature", "Sky", "Landscape", "Mountain", "Summer", "Sunset"
    };
    public String screenName = this.getClass().getSimpleName();

    /*
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinephotoslist);

        hostActivity = this;
        // Any exception during setup shows a generic error toast and dismisses the progress
        // dialog, leaving the screen partly built.
        try {
            // Create the progress dialog
            progressDialog = AppUtils.createProgressDialog(this);
            preferences = PreferenceStore.getInstance(this);
            analytics = FirebaseAnalytics.getInstance(this);

            Toolbar mToolBar = findViewById(R.id.onlinePhotosToolbar);
            setSupportActionBar(mToolBar);
            mToolBar.setTitle(getResources().getString(R.string.activity_wallpaper_header));
            mToolBar.setNavigationOnClickListener(new OnlinePhotosBackClickListener(this));

            searchEditText = findViewById(R.id.onlinePhotosListSearchEditText);
            searchClearIcon = findViewById(R.id.onlinePhotosListSearchClearIcon);
            emptyLayout = findViewById(R.id.onlinePhotosListEmptyLayout);
            emptySearchImage = findViewById(R.id.onlinePhotosListEmptySearchImage);
            emptySearchHint = findViewById(R.id.onlinePhotosListEmptySearchHint);
            loadingProgressBar = findViewById(R.id.onlinePhotosListLoading);
            tagsLayout = findViewById(R.id.onlineTagsLayout);

            findViewById(R.id.onlinePhotosListSearchImageView).setOnClickListener(this);
            searchClearIcon.setOnClickListener(this);

            // A missing "TYPE" extra makes source null, and the equals call then lands in the
            // catch below.
            source = getIntent().getStringExtra("TYPE");
            if (!source.equals("unsplash")) {
                searchEditText.setHint(getString(R.string.search_hint_pixabay));
            }

            // call images api
            List<String> tagsList = Arrays.asList(defaultQueries);
            // Arrays.asList writes through to defaultQueries, so the shuffle reorders that array
            // itself.
            Collections.shuffle(tagsList);
            query = tagsList.get(0).trim(); // load random (first) on activity start

            // The adapter over MainActivity.photoItems and the paging scroll listener are created
            // here before the first request goes out, so the reply has a grid to fill.
            setupRecycler();
            fetchPhotos(query);

            // set tags
            tagsRecyclerView = findViewById(R.id.onlinePhotosListTagRecyclerView);
            LinearLayoutManager HorizontalLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            tagsRecyclerView.setLayoutManager(HorizontalLayout);
            ArrayList<String> tags = new ArrayList<>(Arrays.asList(tagNames));
            tagsAdapter = new TagAdapter(tags);
            tagsRecyclerView.setAdapter(tagsAdapter);

            // The tag listener gets the same list the adapter shows, so a tapped position maps to
            // its tag string.
            tagsAdapter.tagClickListener = new OnlinePhotoTagClickListener(this, tags);

            // search editor action listener
            searchEditText.setOnEditorActionListener(new OnlineSearchEditorListener(this));
            searchEditText.addTextChangedListener(new OnlineSearchTextWatcher(this));

            // Logs one screen event with the source as its value each time the activity is
            // created.
            AppUtils.logAnalyticsEvent(analytics, screenName, "ONLINE_PHOTO", source);

        } catch (Exception ex) {
            AppUtils.showCustomToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Fetch photos from API
     *
     * @param query String
     */
    public final void fetchPhotos(String query) {
        try {
            // The URL uses the current page field, so callers set page before calling; startSearch
            // resets it to 1 and the scroll listener increments it.
            String url = buildSearchUrl(query);

            // setup okhttp client and request
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // A new client is built on every call with a 30-second connect timeout; other timeouts
            // keep OkHttp defaults.
            builder.connectTimeout(30L, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            Request.Builder reqBuilder = new Request.Builder();
            Request request = reqBuilder.url(url).build();

            // fetch response for the request
            Call call = client.newCall(request);
            // enqueue returns at once and runs the callbacks on an OkHttp worker thread, so no UI
            // work may be done directly in them.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failure shows the empty state; updateEmptyState posts its work to
                    // the UI thread, so calling it from this worker thread is allowed.
                    updateEmptyState(false);
                    AppUtils.logException(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // Stays 200 when the header is absent, so only a real "0" header triggers
                        // the rate-limit event in parseResponse.
                        int rateRemain = 200;
                        // A non-2xx status only dismisses the dialog; the body is still read and
                        // passed on, and parseResponse decides from its text whether it is usable.
                        if (!(response.code() >= 200 && response.code() <= 299)) {
                            AppUtils.dismissSafely(progressDialog);
                        }
                        ResponseBody body = response.body();
                        // A response body can be read only once, so the text is kept here and the
                        // lambda below uses this copy.
                        String jsonData = body.string();
                        if (response.header("x-RateLimit-Remaining") != null) {
                            rateRemain = Integer.parseInt(response.header("x-RateLimit-Remaining"));
                        }
                        if (response.header("x-RateLimit-Limit") != null) {
                            String rateLimit = response.header("x-RateLimit-Limit");
                        }
                        // The list the adapter reads is changed on the UI thread only, and a page
                        // of a query that a new search has replaced is dropped.
                        final int remaining = rateRemain;
                        runOnUiThread(() -> {
                            // The query parameter shadows the field; e.g. a page fetched for "Sky"
                            // that arrives after a search for "Sea" is dropped instead of being
                            // mixed into the new list.
                            if (query.equals(OnlinePhotosListActivity.this.query)) {
                                parseResponse(jsonData, remaining);
                            }
                        });
                    } catch (Exception ex) {
                        // A header that is not a number or a body read error ends here and shows
                        // the empty state without parsing.
                        updateEmptyState(false);
                        AppUtils.logException(ex);
                    }
                }
            });

        } catch (Exception ex) {
            // Only errors raised while building the request reach here, such as a malformed URL;
            // the loader and dialog are hidden so the screen does not spin forever.
            loadingProgressBar.setVisibility(View.GONE);
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(ex);
        }
    }

    /**
     * Returns building search url
     *
     * @param query String
     * @return String
     */
    public final String buildSearchUrl(String query) {
        String url;
        // The APIs are outside servers: the system property "statusquotes.photos.api" points the
        // requests at another base (e.g. a local test server); unset, the real hosts are used.
        String apiBase = System.getProperty("statusquotes.photos.api");
        // Both URLs ask for portrait or vertical photos ordered by latest, and Uri.encode escapes
        // the query, e.g. "Autumn leaves" becomes "Autumn%20leaves".
        if (source.equals("unsplash")) {
            url = (apiBase != null ? apiBase : "https://api.unsplash.com") + "/search/photos?page=" + page + "&per_page=" + perPage +
                    "&query=" + Uri.encode(query) +
                    "&order_by=latest&content_filter=high&orientation=portrait&client_id=" + "YOUR_UNSPLASH_ACCESS_KEY";
        } else {
            url = (apiBase != null ? apiBase : "https://pixabay.com") + "/api/?key=" + "YOUR_PIXABAY_API_KEY" +
                    "&q=" + Uri.encode(query) +
                    "&image_type=photo&" +
                    "orientation=vertical&" +
                    "safesearch=true&" +
                    "order=latest&" +
                    "per_page=" + perPage + "&page=" + page;
        }
        return url;
    }

    /**
     * Parses the photo search response and adds the portrait photos to the list
     */
    public final void parseResponse(String jsonData, int rateRemain) {

        // Check if jsonData is valid
        boolean isValidJSON = true;
        // The text is valid if it parses as either an object or an array; anything else, such as a
        // plain-text error body, routes to the offline fallback below.
        try {
            new JSONObject(jsonData);
        } catch (JSONException e) {
            try {
                new JSONArray(jsonData);
            } catch (JSONException e1) {
                isValidJSON = false;
            }
        }

        // This branch also ends paging and search, so no more pages are requested after a bad
        // reply.
        if (jsonData == null || jsonData.equalsIgnoreCase("Rate Limit Exceeded") || !isValidJSON) {
            isEndReached = true;
            isSearchActive = false;
            try {
                // Runs once: the saved response is used only if no response has been cached yet in
                // this activity, and the flag is cleared first so the recursive call cannot fall
                // back again.
                if (cacheFirstLoad) {  // fetch offline data only when online quota is exceeded
                    cacheFirstLoad = false;
                    String allData;
                    if (source.equals("unsplash")) {
                        allData = preferences.getString("KEY_ONLINE_UNSPLASH_DATA", "");
                    } else {
                        allData = preferences.getString("KEY_ONLINE_PIXABAY_DATA", "");
                    }
                    if (allData != null && !allData.isEmpty()) {
                        // Parses the cached response with a remaining count of 200 so it never
                        // logs a rate-limit event; for an array-only cache it returns through the
                        // JSON error handlers.
                        parseResponse(allData, 200);
                        AppUtils.logAnalyticsEvent(analytics, screenName, "ONLINE_PHOTO", "LOAD_INITIAL_DATA");
                    } else {
                        updateEmptyState(false);
                    }
                } else {
                    updateEmptyState(false);
                }

            } catch (Exception ex) {
                AppUtils.logException(ex);
                AppUtils.dismissSafely(progressDialog);
            }
            // The tag row is hidden whenever a reply is unusable, even if cached photos were
            // loaded instead.
            runOnUiThread(() -> tagsLayout.setVisibility(View.GONE));

        } else if (source.equals("unsplash")) {
            try {
                JSONObject object = new JSONObject(jsonData);
                // A reply without "results" shows the empty state and leaves isLoading set, so no
                // further page is requested by scrolling.
                final JSONArray array =
                        object.has("results") ? object.getJSONArray("results")
                                : null;

                if (array != null) {
                    int length = array.length();
                    // Example: total_pages 3 sets maxPage to 3, so after page 3 is parsed
                    // isEndReached stops paging.
                    maxPage = object.has("total_pages") ? object.getInt("total_pages") : 200;

                    if (array.length() > 0) {
                        for (int i = 0; i < length; ++i) {
                            // Each photo and its nested objects are copied through toString before
                            // fields are read from them.
                            JSONObject wallpaper = new JSONObject(array.getJSONObject(i).toString());  // clone
                            if (i == 0) {
                                String jsonString = wallpaper.toString();
                            }

                            String id = wallpaper.has("id") ? wallpaper.getString("id") : "";

                            JSONObject urls = new JSONObject(wallpaper.getJSONObject("urls").toString());
                            String urlRegular = urls.has("regular") ? urls.getString("regular") : "";
                            String urlThumb = urls.has("thumb") ? urls.getString("thumb") : "";

                            JSONObject user = new JSONObject(wallpaper.getJSONObject("user").toString());
                            String username = user.has("username") ? user.getString("username") : "";
                            String name = user.has("name") ? user.getString("name") : "";

                            JSONObject links = new JSONObject(wallpaper.getJSONObject("links").toString());
                            String urlDownload = links.has("download") ? links.getString("download") : "";
                            // getString, getJSONObject and getInt throw on missing keys; the
                            // JSONException then skips the rest of the page, but items already
                            // added stay in the list.
                            String urlDownloadLocation = links.getString("download_location");

                            int width = wallpaper.getInt("width");
                            int height = wallpaper.getInt("height");

                            // Keeps portrait photos only: 3000 by 4000 is added, 4000 by 3000 or
                            // 3000 by 3000 is skipped.
                            if (height > width) {
                                // Unsplash's download_location link is called later with this
                                // parameter added.
                                urlDownloadLocation += "&client_id=" + "YOUR_UNSPLASH_ACCESS_KEY";
                                MainActivity.photoItems.add(new PhotoItem(username, name, urlRegular, urlThumb, urlDownload, urlDownloadLocation));
                            }
                        }
                    }

                    // Called even when every photo on the page was filtered out, so the runnable
                    // decides what to show from the list as it now is.
                    updateEmptyState(true);

                    // Only a reply with at least 4 results is offered to the cache, and
                    // saveCachedResponse keeps just the first one per activity.
                    if (array.length() >= 4) {
                        saveCachedResponse(jsonData);
                    }
                    // Equality with the page just fetched; the scroll listener also checks page <
                    // maxPage before incrementing.
                    if (page == maxPage) {
                        isEndReached = true;
                    }
                    isLoading = false;
                } else {
                    updateEmptyState(false);
                }
            } catch (JSONException e) {
                AppUtils.logException(e);
                AppUtils.dismissSafely(progressDialog);
            }
        } else {
            try {
                JSONObject object = new JSONObject(jsonData);
                final JSONArray array =
                        object.has("hits") ? object.getJSONArray("hits")
                                : null;

                if (array != null) {
                    int length = array.length();

                    if (array.length() > 0) {
                        for (int i = 0; i < length; ++i) {
                            // Pixabay hits are read in place, and their user and user_id fields
                            // fill the name arguments of PhotoItem.
                            JSONObject wallpaper = array.getJSONObject(i);
                            if (i == 0) {
                                String jsonString = wallpaper.toString();
                            }

                            String id = wallpaper.has("id") ? wallpaper.getString("id") : "";

                            String urlRegular = wallpaper.has("webformatURL") ? wallpaper.getString("webformatURL") : "";
                            String username = wallpaper.has("user") ? wallpaper.getString("user") : "";
                            String name = wallpaper.has("user_id") ? wallpaper.getString("user_id") : "";
                            String urlThumb = wallpaper.has("largeImageURL") ? wallpaper.getString("largeImageURL") : "";
                            String urlDownload = wallpaper.has("pageURL") ? wallpaper.getString("pageURL") : "";
                            String urlDownloadLocation = "";

                            int width = wallpaper.getInt("imageWidth");
                            int height = wallpaper.getInt("imageHeight");

                            // Same portrait rule as Unsplash, using imageWidth and imageHeight.
                            if (height > width) {
                                MainActivity.photoItems.add(new PhotoItem(name, username, urlThumb, urlRegular, urlDownload, urlDownloadLocation));
                            }
                        }
                    } else {
                        // Pixabay gives no page count, so an empty hits array is what marks the
                        // end of paging.
                        isEndReached = true;
                    }

                    updateEmptyState(true);

                    isLoading = false;
                    if (array.length() >= 4) {
                        saveCachedResponse(jsonData);
                    }
                } else {
                    updateEmptyState(false);
                }
            } catch (JSONException e) {
                AppUtils.logException(e);
                AppUtils.dismissSafely(progressDialog);
            }
        }

        // Logged after parsing, whichever branch ran; only an explicit zero from the header
        // counts.
        if (rateRemain == 0) {
            AppUtils.logAnalyticsEvent(analytics, screenName, "ONLINE_PHOTO", "RATE_LIMIT_EXCEED");
        }
    }

    /**
     * Setup photos recycler
     */
    public final void setupRecycler() {
        // set photos recycler and add animation
        final int columns = 2;
        // Two fixed columns; the scroll check below counts items, not rows.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, columns);

        photosRecyclerView = findViewById(R.id.onlinePhotosListRecyclerView);

        // Recycle Decoration && smooth scrolling
        photosRecyclerView.setItemViewCacheSize(30);
        // Item views are cached and drawn with a high-quality drawing cache to keep scrolling
        // smooth.
        photosRecyclerView.setDrawingCacheEnabled(true);
        photosRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        photosRecyclerView.setLayoutManager(layoutManager);
        // The adapter holds the static shared list, so adding to or clearing
        // MainActivity.photoItems changes what the grid shows once it is notified.
        photosAdapter = new OnlineWallpaperAdapter(this, MainActivity.photoItems);
        photosRecyclerView.setAdapter(photosAdapter);
        photosAdapter.itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against clicks on a position that no longer has an item, for example
                // right after the list is cleared.
                if (MainActivity.photoItems != null && MainActivity.photoItems.size() > 0
                        && MainActivity.photoItems.get(position) != null) {
                    AppUtils.vibrateLight(hostActivity);
                    hideKeyboard();
                    // Stored before either action because both the credit dialog and
                    // DownloadImageTask look up the item by this field.
                    selectedPosition = position;
                    if (view.getId() == R.id.categoryOnlineImageView) {
                        String url = MainActivity.photoItems.get(position).imageUrl;
                        new DownloadImageTask().execute(url);
                    } else if (view.getId() == R.id.categoryOnlineAuthorButtonText) {
                        showCreditDialog();
                    }

                    // Every valid item click counts toward AdsManager's click count, whichever
                    // view was tapped.
                    AdsManager.incrementClickCount();
                }
            }
        };

        /*
         * load more photos on scroll
         */
        photosRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load; upward scrolls and layout passes with
                // dy of 0 are ignored.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();

                    // Example: 30 items, first visible position 24 and 6 attached children give 24
                    // + 6 >= 30, so page 2 is requested.
                    if (!isLoading && !isEndReached && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        isLoading = true;
                        // isLoading was already set, so when page has reached maxPage no request
                        // goes out and the flag stays set.
                        if (page < maxPage) {
                            loadingProgressBar.setVisibility(View.VISIBLE);
                            page++;
                            fetchPhotos(query);
                            AppUtils.logAnalyticsEvent(analytics, screenName, "ONLINE_PHOTO", "SCROLL");
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens credit dialog
     */
    private void showCreditDialog() {
        try {
            // Builds the credit popup each time it is shown; any error is only logged and no
            // dialog appears.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_credit_insta);
            // Not cancelable, so the close button listener is the only way to dismiss it.
            dialog.setCancelable(false);
            dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;  //pop-in animation for dialog
            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);  // set the dialog background

            // set the hyperlink photo credits
            TextView textView = dialog.findViewById(R.id.credits_img_id);
            // Fills the text with links for the item at selectedPosition, so selectedPosition must
            // be set before this runs.
            setupPhotoCredit(textView);

            // set close button click listener
            AppCompatImageView button = dialog.findViewById(R.id.dialog_insta_close);
            // The listener is given both the activity and the dialog it closes.
            button.setOnClickListener(new OnlinePhotoCreditCloseListener(this, dialog));

            // show the dialog
            dialog.show();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Setup photo credits
     *
     * @param textView TextView
     */
    public final void setupPhotoCredit(TextView textView) {
        String photoFrom = this.getString(R.string.photo_by);
        textView.setText(photoFrom);
        textView.setTextSize(13);

        // Reads from the shared list at the stored index; if the list changed since the click,
        // this may be a different item or throw.
        final PhotoItem item = MainActivity.photoItems.get(selectedPosition);
        final String displayName = item.displayName;
        final String userName = item.userName;

        // 1. link display name
        SpannableString authorName = createLinkSpan(displayName, v -> {
            // The app name becomes the utm_source value with spaces turned into underscores, e.g.
            // "My App" becomes "My_App".
            String utm = getResources().getString(R.string.app_name).replace(" ", "_");
            String url;
            if (source.equals("unsplash")) {
                url = "https://unsplash.com/@" + userName + "?utm_source=" + utm + "&utm_medium=referral";
            } else {
                // Pixabay profile links are built from the item's displayName and userName joined
                // by a hyphen.
                url = "https://pixabay.com/users/" + displayName + "-" + userName;
            }
            AppUtils.openUrl(hostActivity, url);
            AppUtils.logAnalyticsEvent(analytics, screenName, "ONLINE_PHOTO", "LINK_USER");
        });

        // 2. include main site (unsplash or pixabay)
        int siteRes = R.string.unsplash;
        if (!source.equals("unsplash")) {
            siteRes = R.string.pixabay;
        }
        // For Pixabay the site link opens the item's downloadUrl, which holds the hit's pageURL.
        SpannableString websiteName = createLinkSpan(getString(siteRes), v -> {
            String url;
            if (source.equals("unsplash")) {
                String utm = getResources().getString(R.string.app_name).replace(" ", "_");
                url = "https://unsplash.com/?utm_source=" + utm + "&utm_medium=referral";
            } else {
                // For Unsplash items downloadUrl holds the links.download value instead, but this
                // branch runs only for Pixabay.
                url = item.downloadUrl;
            }
            AppUtils.openUrl(hostActivity, url);
            AppUtils.logAnalyticsEvent(analytics, screenName, "ONLINE_PHOTO", "LINK_" + source);
        });

        // Final text reads as the "photo by" string, then the linked name, " on ", and the linked
        // site name.
        textView.append(authorName);
        textView.append(" on ");
        textView.append(websiteName);

        // make the link click able
        MovementMethod method = textView.getMovementMethod();
        // ClickableSpans respond to taps only with LinkMovementMethod, so it is installed unless
        // already present or links are turned off on the view.
        if ((method == null || !(method instanceof LinkMovementMethod)) && textView.getLinksClickable()) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Loads the selected photo, then returns its image url as the activity result
     */
    public final class DownloadImageTask extends AsyncTask<String, Void, Boolean> {

        @Override
        public final void onPreExecute() {
            // Runs on the UI thread before the background work; the dialog stays up until
            // onPostExecute dismisses it.
            progressDialog.show();
        }

        @Override
        public final Boolean doInBackground(String... urls) {
            Boolean isDownloadComplete = false;
            try {
                // Track the download
                String downloadUrl = MainActivity.photoItems.get(selectedPosition).downloadUrl;
                // An empty or null downloadUrl skips the tracking request and goes straight to
                // preloading the image.
                if (downloadUrl != null && !downloadUrl.isEmpty()) {
                    URL url = new URL(downloadUrl);
                    // The response body is read to the end and discarded, and the connection is
                    // closed in finally even if reading fails.
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(60 * 1000);
                    connection.setDoInput(true);
                    connection.connect();
                    try {
                        AppUtils.readAll(new BufferedInputStream(connection.getInputStream()));
                    } finally {
                        connection.disconnect();
                    }
                }

                // preload the image bitmap
                RequestBuilder<Bitmap> glideRequest = Glide.with(OnlinePhotosListActivity.this)
                        .asBitmap()
                        .load(urls[0])
                        .timeout(60 * 1000)
                        .diskCacheStrategy(DiskCacheStrategy.DATA);
                // submit().get() blocks this background thread until Glide has loaded the bitmap;
                // DiskCacheStrategy.DATA keeps the downloaded source data in the disk cache.
                FutureTarget<Bitmap> futureTarget = glideRequest.submit();
                Bitmap bitmap = futureTarget.get();

                if (bitmap != null) {
                    isDownloadComplete = true;
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            return isDownloadComplete;
        }

        @Override
        public final void onPostExecute(Boolean isDownloadComplete) {
            try {
                // Get the image url of the selected photo
                PhotoItem item = MainActivity.photoItems.get(selectedPosition);
                // put the image url into the result intent
                Intent intent = new Intent();
                // The caller gets the item's imageUrl under "ONLINE_IMAGE_URL", the same key
                // onActivityResult forwards.
                intent.putExtra("ONLINE_IMAGE_URL", item.imageUrl);
                setResult(Activity.RESULT_OK, intent);
                // finish only schedules closing, so the analytics call below still runs.
                finish();
                AppUtils.logAnalyticsEvent(analytics, screenName, "ONLINE_PHOTO", "DOWNLOAD " + source);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            // Outside the try so the dialog is dismissed even if building the result throws.
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * It contains the implementation for hyper-link for display text
     */
    public static final class ClickListenerSpan extends ClickableSpan {
        /**
         * Forwards span clicks to a plain View.OnClickListener so links can be written as lambdas.
         */
        public View.OnClickListener listener;

        public ClickListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onClick(View widget) {
            // The tapped widget, here the credit TextView, is passed straight through to the
            // listener.
            listener.onClick(widget);
        }
    }

    /**
     * Perform doSearch query with AppCompatEditText search value
     */
    public final void performSearch() {
        try {
            hideKeyboard();
            // Marks a user search as running; parseResponse clears it when a reply is unusable.
            isSearchActive = true;
            // Clearing focusable drops focus from the field; setting focusable in touch mode again
            // lets the next tap refocus it.
            searchEditText.setFocusable(false);
            searchEditText.setFocusableInTouchMode(true);
            String query = searchEditText.getText().toString();
            AppUtils.logAnalyticsEvent(analytics, screenName, "ONLINE_PHOTO", "SEARCH: " + query);
            // The search is logged even when the text is empty, but an empty query starts nothing.
            if (!query.isEmpty()) {
                startSearch(query);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Start search or fetch photos based on query
     *
     * @param query String
     */
    public final void startSearch(String query) {
        try {
            hideKeyboard();
            loadingProgressBar.setVisibility(View.GONE);  // hide the loading progress
            progressDialog.show();
            // Repeating the current query does not refetch: the dialog is shown, then dismissed
            // after 2000 ms on this thread's looper.
            if (this.query.equals(query)) {
                new Handler().postDelayed((Runnable) () -> AppUtils.dismissSafely(progressDialog), 2000);
            } else {
                // The field is updated before the fetch so late callbacks for the old query fail
                // the match in fetchPhotos and are dropped.
                this.query = query;

                // re-initialize data
                isEndReached = false;
                page = 1;
                maxPage = 200;
                // Clearing the shared list, the recycled view pool and notifying the adapter
                // empties the grid before page 1 of the new query arrives.
                MainActivity.photoItems.clear();
                photosRecyclerView.getRecycledViewPool().clear();
                photosAdapter.notifyDataSetChanged();

                // call images api
                fetchPhotos(this.query);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Dismiss keyboard from the window.
     */
    public final void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                // Only hides the keyboard when some view has focus; with none focused there is no
                // window token to use.
                InputMethodManager imm = (InputMethodManager) this.getSystemService(OnlinePhotosListActivity.this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    /**
     * Create clickable link span for specific display text
     *
     * @param linkText String
     * @param listener View.OnClickListener
     * @return SpannableString
     */
    public final SpannableString createLinkSpan(String linkText, View.OnClickListener listener) {
        SpannableString spannableString = new SpannableString(linkText);
        // The span covers the whole text; with INCLUSIVE_EXCLUSIVE, text inserted at its start
        // joins the link and text appended at its end does not.
        spannableString.setSpan(new ClickListenerSpan(listener), 0,
                linkText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Keep the first fetched response in shared preferences
     *
     * @param data String
     */
    public final void saveCachedResponse(String data) {
        try {
            // Only the first call per activity can write; the flag is cleared even when data is
            // empty, so a later response is not saved.
            if (cacheFirstLoad) {
                cacheFirstLoad = false;
                if (data != null && !data.isEmpty()) {
                    if (source.equals("unsplash")) {
                        preferences.putString("KEY_ONLINE_UNSPLASH_DATA", data);
                    } else {
                        preferences.putString("KEY_ONLINE_PIXABAY_DATA", data);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    public final void updateEmptyState(boolean isDataAvailable) {
        // Update the views on the UI thread
        int size = MainActivity.photoItems.size();
        try {
            // The runnable gets the activity and the flag and does its view updates on the UI
            // thread, so callers on worker threads may use this method.
            runOnUiThread(new OnlinePhotosEmptyRunnable(this, isDataAvailable));
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 989 that carries "ONLINE_IMAGE_URL" is passed
        // on as this activity's own result, which also closes it.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 989) {
            try {
                String image = data.getStringExtra("ONLINE_IMAGE_URL");
                if (image != null) {
                    // put the image url into the result intent
                    Intent intent = new Intent();
                    intent.putExtra("ONLINE_IMAGE_URL", image);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } catch (Exception e) {
                AppUtils.logException(e);
                AppUtils.dismissSafely(progressDialog);
            }
        }
        // The progress dialog is dismissed after every result, matched or not.
        AppUtils.dismissSafely(progressDialog);
    }

    @Override
    public final void onBackPressed() {
        try {
            // Finishes directly without calling super, and still counts the press toward the ad
            // click count.
            finish();
            AdsManager.incrementClickCount();
        } catch (Exception e) {
            finish();
            AppUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        AppUtils.vibrateLight(this);
        AdsManager.incrementClickCount();
        final int id = view.getId();
        // Clearing the text does not reset the list; the current photos stay until a new search
        // runs.
        if (id == R.id.onlinePhotosListSearchClearIcon) {
            searchEditText.setText("");
            AppUtils.logAnalyticsEvent(analytics, screenName, "ONLINE_PHOTO", "CLEAR_SEARCH");
        } else if (id == R.id.onlinePhotosListSearchImageView) {
            performSearch();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The static list would otherwise keep this search's photos for the next opening, so it is
        // emptied here along with the recycled view pool.
        if (MainActivity.photoItems != null) {
            MainActivity.photoItems.clear();
        }
        if (tagsRecyclerView != null) {
            tagsRecyclerView = null;
        }
        if (photosRecyclerView != null) {
            photosRecyclerView.getRecycledViewPool().clear();
        }
    }
}

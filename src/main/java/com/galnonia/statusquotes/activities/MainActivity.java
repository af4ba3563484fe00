/*
 * Home dashboard of the app. onCreate loads preferences and, when a network is present, starts the
 * banner ad and the remote config fetch; it then queues a database read of startupPageCount random
 * statuses for MainDataLoadCallback. Remote config values are written into static fields of
 * AdsManager and WallpaperUtils and into PreferenceStore, so one launch's fetch shapes ads,
 * backgrounds and article limits for later screens and launches. The setup methods each bind one
 * dashboard section from lists the activity holds. Static fields such as selectedArticle and
 * pendingImageItems carry data to the detail screens. Notification taps go through
 * handleNotificationIntent, and the back key runs a chain of exit prompts that ends in
 * press-twice-to-exit.
 */
package com.galnonia.statusquotes.activities;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import crypto.DecryptionConfig;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galnonia.statusquotes.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import app.adapter.CategoryArticleDashboardAdapter;
import app.adapter.CategoryPopularAdapter;
import app.adapter.FeaturedCategoryAdapter;
import app.adapter.IconCategoryAdapter;
import app.adapter.ItemActionListener;
import app.adapter.ItemClickListener;
import app.adapter.QuoteAdapter;
import app.adapter.TrendingAppAdapter;

import callback.AsyncCallback;

import dialogs.ExitDialogFragment;

import app.listeners.FeaturedLoadCallback;
import app.listeners.DbCopyCallback;
import app.listeners.ExitBannerLoadCallback;
import app.listeners.MainDataLoadCallback;
import app.listeners.StoreAppsLoadCallback;
import app.listeners.ShareAppCloseListener;
import app.listeners.ShareAppListener;
import app.listeners.ShareAppNoThanksListener;

import model.Article;
import model.DetailQuote;
import model.FeedItem;
import model.HeaderItem;
import model.ImageItem;
import model.NotificationItem;
import model.TrendingApp;

import app.notifications.NotificationHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.PhotoItem;

import statusdb.RandomStatusesLimit;
import statusdb.StatusRepository;

import app.media.AdCallback;
import app.media.AdsManager;
import app.media.AppUtils;
import app.media.ByteLoader;
import app.media.PreferenceStore;
import app.media.WallpaperUtils;

/**
 * The activity is the listener for the navigation drawer, the header icons, the article row and
 * the quote slider at once, which is why the adapters and views below are handed this.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ItemActionListener, ItemClickListener, QuoteAdapter.QuoteClickListener {
    /**
     * Last known ad switch. onCreate reads it from KEY_AD_ENABLED, and fetchRemoteConfig turns it
     * on when ADMOB_ENABLED becomes true. setupBannerAd does nothing while it is false.
     */
    public boolean adEnabled;
    public AdView adView;
    public FrameLayout adContainer;
    /**
     * Set when the exit banner image is tapped. On a later back press in the adShown branch, a
     * true value finishes the activity instead of showing the exit dialog again.
     */
    public boolean exitBannerOpened;
    /**
     * cachedStoryText and cachedStoryId are set to null in onDestroy, so code that reads them
     * after this activity is gone must handle null, not only the empty default.
     */
    public static String cachedStoryText = "";
    public static String cachedStoryId = "";
    public static String cachedImagePath = "";
    public static String cachedTitle = "";
    public static String defaultTextColor = "#ffffff";
    /**
     * Row limit passed to RandomStatusesLimit for the first database load queued in onCreate.
     */
    public int startupPageCount = 5;
    /**
     * Set in onCreate: true when the launch count is above 1, divisible by 3 and rating is not
     * done. Counts 3, 6 and 9 give true; 1, 2, 4 and 5 give false. handleBackPress checks it
     * first.
     */
    public static boolean showRatingPrompt;
    /**
     * Sampled once in onCreate through AppUtils.isNetworkAvailable. handleBackPress and
     * setupRateButton read this value rather than checking the network again.
     */
    public static boolean networkAvailable;
    /**
     * handleNotificationIntent fills it with exactly one ImageItem before opening
     * DetailQuoteImageActivity at STORY_POS 0. onDestroy sets it to null.
     */
    public static ArrayList<Object> pendingImageItems;
    /**
     * The text-quote list the quote lists fill and DetailActivity pages through.
     */
    public static ArrayList<Object> quoteItems;

    /**
     * Set to null in onDestroy together with the other static caches.
     */
    public static Bitmap cachedBitmap;
    public static Bitmap cachedBackground;
    /**
     * DetailActivity's reader settings, kept across openings of that screen.
     */
    public static String backgroundColor = "";
    public static String backgroundUri;
    public static int opacityIndex;
    public static boolean allCapsEnabled;
    public static boolean skipAdOnFavourite;
    public static int permissionRequestCode;

    /**
     * Incremented once for each enabled stored alarm when scheduleNotifications finds alarms
     * already saved. setupReminderIcon compares it with 2.
     */
    public int reminderShownCount = 0;
    /**
     * Dashboard section lists. popularStories gets the first four categories from loadCategories,
     * setupFeaturedRecycler binds featuredStories, and setupHeaderIcons appends four items to
     * headerIcons. All are created empty in onCreate.
     */
    public ArrayList<HeaderItem> popularStories;
    public ArrayList<HeaderItem> categoryStories;
    public ArrayList<HeaderItem> loveStories;
    public ArrayList<HeaderItem> featuredStories;
    public ArrayList<HeaderItem> headerIcons;
    public ProgressDialog progressDialog;
    public LinearLayout popularLayout;
    public LinearLayout quotesCategoryLayout;
    public LinearLayout loveQuotesCategoryLayout;
    public LinearLayout featuredLayout;
    public LinearLayout articlesLayout;
    public ViewPager2 viewPager;
    public LinearLayout sliderDotsLayout;
    /**
     * Items shown in the quote slider. onCreate creates the list empty, and setupSliderPager hands
     * it to the QuoteAdapter.
     */
    public ArrayList<Object> sliderItems;
    public static float defaultTextSize = 15f;
    public static int defaultMargin = 8;
    public static boolean initialized;
    public static boolean delayedTaskSkipped;
    /**
     * Raw list of Article shared by the article row, onItemClick and fetchOnlineArticles. When it
     * already has items, no new query is made. onDestroy sets it to null, so the next instance
     * queries again and recreates it.
     */
    public static ArrayList articles = new ArrayList();
    /**
     * DetailArticleActivity is started without extras, so this field is how the chosen article
     * reaches it. onItemClick and the article-notification path set it just before starting that
     * screen.
     */
    public static Article selectedArticle = null;
    /**
     * The last document of the most recent article query result.
     */
    public static DocumentSnapshot lastDocument;
    /**
     * When this holds text, StoreAppsLoader parses it directly instead of fetching
     * store_apps.json.
     */
    public String storeAppsJson = "";
    public static String videosJson;
    public static String pictureQuotesJson;
    public static ArrayList<PhotoItem> photoItems = new ArrayList<>();
    /**
     * Built by parseStoreApps without this app's own package and in shuffled order.
     * handleBackPress shows the trending dialog only when this list is non-empty.
     */
    public static ArrayList<TrendingApp> trendingApps;
    public FirebaseAnalytics analytics;
    public String screenName = getClass().getSimpleName();
    /**
     * Id of the last image opened from a notification. An image notification carrying the same
     * IMAGE_ID returns early without opening anything.
     */
    public int lastNotificationId = 0;

    /**
     * The trending apps exit dialog needs both this flag and moreAppsAlertEnabled, which
     * fetchRemoteConfig sets from MORE_APPS_ALERT_ENABLED.
     */
    public boolean trendingEnabled = true;
    public boolean moreAppsAlertEnabled;
    /**
     * Replaced by a new empty list in onCreate and, when it is non-null, in openLatestStory.
     */
    public static ArrayList fallbackCategories;

    public static ArrayList<FeedItem> sourceItems = new ArrayList();

    /**
     * setupSliderDots reads this adapter's item count, so setupSliderPager assigns it before
     * building the dots.
     */
    public QuoteAdapter sliderAdapter;

    /**
     * Takes the "bannerUrl" key from the EXIT_BANNER_INFO JSON held in AdsManager.exitBannerInfo; a missing
     * key is logged and nothing is loaded. The URL is also kept in bannerUrl for showExitDialog.
     */
    public static void loadBannerImage(MainActivity activity) {
        try {
            if (!AdsManager.exitBannerInfo.isEmpty()) {
                JSONObject obj = new JSONObject(AdsManager.exitBannerInfo);
                activity.bannerUrl = obj.getString("bannerUrl");

                // The image is preloaded only when online. DATA disk caching keeps the downloaded
                // bytes, so the Glide load of the same storage path in showExitDialog can be
                // served from disk.
                if (AppUtils.isNetworkAvailable(activity)) {
                    // preload the exit banner so it shows from cache
                    StorageReference reference = FirebaseStorage.getInstance().getReference().child(activity.bannerUrl);
                    Glide.with(activity).load(reference).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
                }

            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Flag for press-twice-to-exit. handleBackPress sets it on the first press and clears it 3
     * seconds later.
     */
    public boolean exitPending;

    /**
     * The result of hasPendingNotification on the latest handleNotificationIntent call.
     */
    public boolean fromNotification = false;
    public boolean appRatingDone;
    public int appLaunchCount;
    /**
     * Read from KEY_SHARE_APP_WITH_FRIENDS in onCreate. With appRatingDone it sets
     * showShareAppOption, which is true only when the app was rated but not yet shared.
     */
    public boolean shareAppWithFriends;
    public String bannerUrl = null;
    public String bannerPackage = null;
    public boolean showShareAppOption;
    /**
     * Story for the dashboard story card. loadStoryFromPrefs fills it and openLatestStory opens
     * it. It starts as an empty DetailQuote, not null.
     */
    public DetailQuote currentStory = new DetailQuote();

    public boolean notificationReminder = false;
    public boolean dbReady = false;
    /**
     * The settings switch, read in onCreate with a default of true. It enables the first and the
     * second daily default alarm and gates the frequency-based extra alarms.
     */
    public boolean notificationEnabled = true;

    public StatusRepository storyRepository;
    /**
     * Runs sliderRunnable. setupSliderPager replaces it with a new Handler, and onPause removes
     * the runnable from whichever handler the field holds at that time.
     */
    public Handler sliderHandler = new Handler();
    /**
     * Milliseconds between automatic slider moves (9000 ms is 9 seconds). Every page selection
     * restarts the wait, so a manual swipe also gets the full 9 seconds.
     */
    public int sliderDelay = 9000;


    /**
     * Moves the slider one page forward. The page-change callback posts it again after each
     * selection, so the slider keeps advancing until onPause removes it.
     */
    public Runnable sliderRunnable = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    };

    /**
     * Assigned in onCreate. Most methods below read it without a null check.
     */
    public PreferenceStore prefs = null;
    /**
     * onDestroy cancels each of these dialogs that is still showing, so no dialog outlives the
     * activity.
     */
    public Dialog dialogExit = null;
    public Dialog dialogShareApp = null;
    public Dialog dialogAppUpdate = null;
    public Dialog loadingDialog = null;
    public AppCompatImageView rateButton = null;
    public AppCompatImageView reminderIcon = null;

    /**
     * handleNotificationIntent sets this and starts it after a 2.5 second delay. The article path
     * sets it to null because that screen is opened from the query callback.
     */
    public Intent nextIntent = null;
    public CardView storyCard = null;
    public MaterialTextView storyText = null;
    public AppCompatImageView todayQuoteImage = null;
    public AppCompatImageView todayImageQuote = null;
    public Toolbar toolbar = null;



    /**
     * Takes the story from the STORY_* preferences when a description is stored, otherwise from
     * one random database status. The method returns currentStory at once, so on the database path
     * the caller gets the previous value and the card updates later in the callback.
     */
    public final DetailQuote loadStoryFromPrefs() {

        try {
            String key = prefs.getString("STORY_DESCRIPTION", "");
            if (key != null && key.length() > 0) {
                String storyId = prefs.getString("STORY_ID", "");
                String storyDescription = prefs.getString("STORY_DESCRIPTION", "");
                String storyRead = prefs.getString("STORY_READ", "");
                String storyFavourite = prefs.getString("STORY_FAVOURITE", "");
                String storyAuthor = prefs.getString("STORY_AUTHOR", "");

                // An empty or non-numeric STORY_ID throws here, before any field is assigned. The
                // catch below logs it, currentStory keeps its old values and the card is not
                // shown.
                int id = Integer.parseInt(storyId);

                currentStory.id = id;
                currentStory.description = storyDescription;
                currentStory.author = storyAuthor;
                currentStory.read = storyRead;
                currentStory.favourite = storyFavourite;

                showStoryPreview();

            } else {
                //load from db
                storyRepository.loadRandomStatus(new AsyncCallback<ArrayList<DetailQuote>>() {
                    @Override
                    public void onResult(ArrayList<DetailQuote> stories) {
                        // Only the first status of the result is used, and an empty result leaves
                        // the card unchanged.
                        if (stories.size() > 0) {
                            currentStory = stories.get(0);
                            showStoryPreview();
                        }
                    }
                });
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }

        return currentStory;
    }

    /**
     * An open drawer consumes the back press. Any exception finishes the activity, so a failing
     * exit path still closes the screen.
     */
    @Override
    public final void onBackPressed() {
        try {

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if ((drawer != null) && (drawer.isDrawerOpen(GravityCompat.START))) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                handleBackPress();
            }

        } catch (Exception e) {
            AppUtils.logException(e);
            finish();
        }
    }


    /**
     * The branches are tried in order and only the first match runs: rating prompt, exit ad
     * fragment, exit banner dialog, trending apps dialog, and finally press-twice-to-exit. Every
     * branch before the last needs networkAvailable, so offline the user always gets the
     * toast-and-press-again path.
     */
    public final void handleBackPress() {
        try {
            if (networkAvailable && showRatingPrompt) {
                AppUtils.showRatingDialogWhenReady(this, prefs, progressDialog, analytics);
            } else if (networkAvailable && AdsManager.exitAdLoaded && AdsManager.bannerView != null) {
                try {
                    ExitDialogFragment exitDialogFragment = new ExitDialogFragment();
                    exitDialogFragment.show(getSupportFragmentManager(), "add_exit_dialog_fragment");
                } catch (Exception e) {
                    AppUtils.logException(e);
                    finish();
                }
            } else if (networkAvailable && AdsManager.adShown) {
                if (exitBannerOpened) {
                    finish();
                } else {
                    showExitDialog();
                }
            } else if (networkAvailable && trendingEnabled && moreAppsAlertEnabled
                    && trendingApps != null && trendingApps.size() > 0) {
                showTrendingAppsDialog();
            } else {
                // For example, a press at 0 s shows the toast and a press at 2 s finishes. A press
                // at 4 s finds the flag already cleared by the 3 second runnable and shows the
                // toast again.
                if (exitPending) {
                    finish();
                } else {

                    exitPending = true;
                    AppUtils.showCustomToast(this, getResources().getString(R.string.exit_toast_msg), Toast.LENGTH_LONG);
                }
                // A reset runnable is posted on every press that reaches this branch, including
                // the press that finishes the activity.
                Handler handler = new Handler();
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                };
                handler.postDelayed(myRunnable, 3 * 1000);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            finish();
        }
    }

    /**
     * Builds a full-width dialog listing trendingApps. Tapping an app dismisses the dialog and
     * opens its store page, Exit finishes the activity and Cancel only dismisses. VISIBLE is
     * logged after the dialog is shown.
     */
    public final void showTrendingAppsDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_trending_apps_dialog, null);
            MaterialButton exitButton = dialogView.findViewById(R.id.exit_button);
            MaterialButton cancelButton = dialogView.findViewById(R.id.cancel_button);
            RecyclerView recyclerView = dialogView.findViewById(R.id.trending_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            TrendingAppAdapter adapter = new TrendingAppAdapter(this, trendingApps);
            recyclerView.setAdapter(adapter);
            adapter.itemClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    dialog.dismiss();
                    if (trendingApps != null && trendingApps.size() > 0 && trendingApps.get(position) != null) {
                        TrendingApp app = trendingApps.get(position);
                        AppUtils.openAppStore(MainActivity.this, app.packageName);
                        // The analytics label is the last dot-separated part of the package name;
                        // for example "com.example.notes" gives "notes".
                        String[] packageParts = app.packageName.split("\\.");
                        String appLabel = packageParts[packageParts.length - 1];
                        AppUtils.logAnalyticsEvent(analytics, screenName, "TRENDING_APP", appLabel);
                        AppUtils.vibrateNormal(MainActivity.this);
                    }
                }
            };
            dialog.setContentView(dialogView);

            // The dialog's current window attributes are copied and only the size is changed, so
            // the list spans the screen width while its height follows its content.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.show();

            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.vibrateNormal(MainActivity.this);
                    AppUtils.logAnalyticsEvent(analytics, screenName, "TRENDING_APP", "EXIT");
                    dialog.dismiss();
                    MainActivity.this.finish();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.vibrateNormal(MainActivity.this);
                    AppUtils.logAnalyticsEvent(analytics, screenName, "TRENDING_APP", "CANCEL");
                    dialog.dismiss();
                }
            });

            AppUtils.logAnalyticsEvent(analytics, screenName, "TRENDING_APP", "VISIBLE");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Rebuilds trendingApps from a JSON array whose objects need NAME, DESCRIPTION, PACKAGE_NAME,
     * ICON_NAME and RATING. A missing key throws JSONException and parsing stops; entries added
     * before that stay in the list, but then the list is not shuffled and no icons are preloaded.
     */
    public final void parseStoreApps(String appsJson) {
        try {

            // The list is replaced, not appended to, so each call starts from zero entries.
            trendingApps = new ArrayList<>();
            ArrayList<String> urls = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(appsJson);
            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String appName = jsonObject.getString("NAME");
                String appDescription = jsonObject.getString("DESCRIPTION");
                String appPackage = jsonObject.getString("PACKAGE_NAME");
                String iconName = jsonObject.getString("ICON_NAME");
                String rating = jsonObject.getString("RATING");
                TrendingApp app = new TrendingApp();
                app.name = appName;
                app.description = appDescription;
                app.packageName = appPackage;
                app.iconPath = iconName;
                app.rating = rating;

                boolean isOwnApp = false;

                try {
                    // The entry for this app's own package is left out so the app never recommends
                    // itself.
                    isOwnApp = appPackage.equals("com.galnonia.statusquotes");
                } catch (Exception ignored) {

                }
                if (!isOwnApp) {
                    trendingApps.add(app);
                }

                // Only non-empty ICON_NAME values are collected for preloading.
                if (!iconName.isEmpty())
                    urls.add(iconName);

            }

            // Shuffling gives a new order on each parse, so the dialog does not always list the
            // same app first.
            if (trendingApps != null && trendingApps.size() > 0) {
                Collections.shuffle(trendingApps);
            }

            //pre-download app icons in-background so these are available immediately from disk
            if (AppUtils.isNetworkAvailable(getApplication().getApplicationContext())) {
                // Each icon is preloaded into Glide's disk cache by its storage path. A failure on
                // one icon is logged and the loop goes on with the next.
                for (String url : urls) {
                    try {
                        StorageReference reference = FirebaseStorage.getInstance().getReference().child(url);
                        Glide.with(this).load(reference).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }

                }
            }

        } catch (JSONException e) {
            AppUtils.logException(e);
            // Parse errors also dismiss progressDialog, so a spinner shown before the load does
            // not stay on screen.
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Uses the JSON already held in storeAppsJson; otherwise fetches it and hands the text to
     * StoreAppsLoadCallback. The Boolean result is always false and nothing reads it.
     */
    public final class StoreAppsLoader extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... urls) {

            Boolean result = false;

            // This runs on the AsyncTask worker thread. Cached JSON is parsed here; otherwise the
            // fetch of data/store_apps.json starts and StoreAppsLoadCallback receives the text
            // when it arrives.
            if (storeAppsJson != null && !storeAppsJson.isEmpty()) {
                parseStoreApps(storeAppsJson);
            } else {
                ByteLoader.fetchBytes("data/store_apps.json", new StoreAppsLoadCallback(MainActivity.this));
            }

            return result;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

        }
    }

    /**
     * Requests the messaging token. When that task succeeds, AllTopicSubscriber subscribes the
     * install to the "all" topic; the token value is not stored here.
     */
    public final void fetchFcmToken() {
        try {
            Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();
            tokenTask.addOnCompleteListener(new AllTopicSubscriber());
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Default alarms are created only when the stored alarm list exists and is empty. When alarms
     * already exist, nothing is scheduled and only reminderShownCount is updated.
     */
    public final void scheduleNotifications() {

        try {
            ArrayList notificationItems = prefs.getAlarms();

            if (notificationItems != null && notificationItems.size() == 0) {
                NotificationHelper.createChannel((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
                // stored time has the form "HH:mm"
                String notificationTime = prefs.getString("KEY_NOTIFICATION_DATE_TIME", "08:00");
                // The stored time has the form "HH:mm"; the default "08:00" gives hour 8 and
                // minute 0. A value without a colon or with non-digits throws, the outer catch
                // logs it and no alarms are stored.
                String[] timeArray = notificationTime.split(":");
                int startHour = Integer.parseInt(timeArray[0]);
                int startMinuts = Integer.parseInt(timeArray[1]);
                // Second daily slot. Hours 1 to 9 move twelve hours later, so 08:30 gives 20:30.
                // Hours 10 to 16 give 20, so 14:15 gives 20:15. Any other hour, 0 or 17 to 23,
                // keeps 8, so 18:15 gives 08:15.
                int secondSlot = 8;

                // second daily slot: twelve hours later for early hours, 20:00 for midday hours
                if (startHour >= 1 && startHour <= 9) {
                    secondSlot = startHour + 12;
                } else if (startHour >= 10 && startHour <= 16) {
                    secondSlot = 8;
                    secondSlot += 12;
                }

                // Both parts are padded to two digits, so hour 8 and minute 5 give "08:05".
                String secondNotificationTime = AppUtils.padTwoDigits(secondSlot) + ":" + AppUtils.padTwoDigits(startMinuts);
                boolean triple = false;
                boolean scheduledTwice = true;

                // With notifications on, the frequency setting defaults to 2. A value of 6 or more
                // enables the 14:00 and 18:00 alarms and also the 12:00 and 16:00 ones; 4 or 5
                // enables only 14:00 and 18:00; below 4 enables neither. With notifications off,
                // none of these extra alarms are enabled.
                if (notificationEnabled) {
                    int notificationFrequency = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .getInt(getString(R.string.key_notification_frequency), 2);

                    if (notificationFrequency >= 6) {
                        triple = true;
                        scheduledTwice = true;
                    } else if (notificationFrequency >= 4) {
                        scheduledTwice = true;
                    } else {
                        scheduledTwice = false;
                    }
                } else {
                    scheduledTwice = false;
                }

                // Four entries are always stored, enabled or not: 100 at the chosen time, 200 at
                // 14:00, 300 at 18:00 and 400 at the second slot. Only enabled entries are
                // scheduled. With the default frequency 2, only 100 and 400 are active.
                scheduleNotification(100, notificationEnabled, notificationTime, startHour, startMinuts);
                scheduleNotification(200, scheduledTwice, "14:00", 14, 0);
                scheduleNotification(300, scheduledTwice, "18:00", 18, 0);

                scheduleNotification(400, notificationEnabled, secondNotificationTime, secondSlot, startMinuts);

                // Both extra alarms are passed id 200. Since they are enabled,
                // scheduleNotification replaces that id with the alarm key before storing.
                if (triple) {
                    scheduleNotification(200, triple, "12:00", 12, 0);
                    scheduleNotification(200, triple, "16:00", 16, 0);
                }

            } else {
                // The stored list is raw, so each element is cast to NotificationItem here.
                for (NotificationItem item : (ArrayList<NotificationItem>) notificationItems) {
                    if (item != null && item.enabled) {
                        reminderShownCount++;
                    }
                }

            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Builds one NotificationItem with its 24-hour time and the 12-hour text from
     * AppUtils.formatTime12h. A repeating alarm is registered only when enabled, but the item is
     * stored through prefs.addAlarm either way, so the reminder list also shows disabled slots.
     */
    public final void scheduleNotification(long id, boolean enabled, String notificationTime, int startHours, int startMinutes) {
        try {
            NotificationItem notItem = new NotificationItem();
            notItem.id = id;
            notItem.enabled = enabled;
            notItem.time = notificationTime;
            notItem.hour = startHours;
            notItem.minute = startMinutes;
            notItem.formattedTime = AppUtils.formatTime12h(notificationTime);
            if (enabled) {
                // The alarm's trigger time is its key, as for reminders added in the list, so the
                // stored id is what cancelAlarm needs.
                notItem.id = NotificationHelper.scheduleRepeatingAlarm(this, startHours, startMinutes);
            }
            prefs.addAlarm(this, notItem);

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Fetches remote config and applies the values once activation completes. It is called only
     * when onCreate saw a network.
     */
    public final void fetchRemoteConfig() {
        try {
            final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            // Remote values are fetched from the server at most once per 3600 seconds (one hour);
            // calls within that window use the values already cached on the device.
            settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
            FirebaseRemoteConfigSettings configSettings = settingsBuilder.build();
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            // The XML defaults give a value for any key the server does not send, so the getters
            // below never lack a value.
            firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

            // The listener is tied to this activity and is removed when the activity stops, so a
            // late result is not delivered after that.
            firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {

                @Override
                public void onComplete(@NonNull Task<Boolean> task) {

                    if (task.isSuccessful()) {

                        boolean require_update = task.getResult();

                        //get value of key
                        boolean admobEnabled = firebaseRemoteConfig.getBoolean("ADMOB_ENABLED");
                        boolean interstitialAdsEnabled = firebaseRemoteConfig.getBoolean("INTERSTITIAL_ADS_ENABLED");
                        boolean rewardAdsEnabled = firebaseRemoteConfig.getBoolean("REWARDED_ADS_ENABLED");
                        long nativeAdsPercentage = firebaseRemoteConfig.getLong("NATIVE_ADS_PERCENTAGE");
                        long interstitialAdsFrequency = firebaseRemoteConfig.getLong("INTERSTITIAL_ADS_COUNT");

                        moreAppsAlertEnabled  = firebaseRemoteConfig.getBoolean("MORE_APPS_ALERT_ENABLED");
                        long videoCount =  firebaseRemoteConfig.getLong("VIDEO_COUNT");
                        String exitBannerInfo = firebaseRemoteConfig.getString("EXIT_BANNER_INFO");

                        boolean adShown =  firebaseRemoteConfig.getBoolean("IS_SHOW_EXIT_BANNER");
                        String publisherName = firebaseRemoteConfig.getString("PUBLISHER_NAME");
                        long rewardedAdsCount = firebaseRemoteConfig.getLong("REWARDED_ADS_COUNT");
                        String pictureCategories = firebaseRemoteConfig.getString("PIC_ARRAY_NEW");
                        String instaPage = firebaseRemoteConfig.getString("INSTA_PAGE");
                        String pendingNotTime = firebaseRemoteConfig.getString("PENDING_IMAGE_NOT_TIME");
                        boolean unsplashEnabled = firebaseRemoteConfig.getBoolean("UNSPLASH");
                        boolean pixabayEnabled = firebaseRemoteConfig.getBoolean("PIXABAY");
                        String todayQuoteBgId = firebaseRemoteConfig.getString("TODAY_QUOTE_BG_ID");
                        String todayImageQuoteBgId = firebaseRemoteConfig.getString("TODAY_IMAGE_QUOTE_BG_ID");
                        String apps = firebaseRemoteConfig.getString("LEADERBOARD_BANNER");
                        long articlesLoadLimit = firebaseRemoteConfig.getLong("ARTICLES_LOAD_LIMIT");

                        // These statics are read by AdsManager and WallpaperUtils code elsewhere,
                        // so the new values apply to screens opened after this point.
                        AdsManager.bannerEnabled = admobEnabled;
                        AdsManager.interstitialEnabled = interstitialAdsEnabled;
                        AdsManager.nativeAdsPercentage = nativeAdsPercentage;
                        AdsManager.clickThreshold = interstitialAdsFrequency;
                        WallpaperUtils.unsplashEnabled = unsplashEnabled;
                        WallpaperUtils.pixabayEnabled = pixabayEnabled;

                        // A zero or negative ARTICLES_LOAD_LIMIT is ignored, keeping the current
                        // WallpaperUtils.articlesLoadLimit.
                        if (articlesLoadLimit > 0) {
                            WallpaperUtils.articlesLoadLimit = (int) articlesLoadLimit;
                        }

                        // Empty strings for the publisher name, the Instagram page and the picture
                        // categories keep the values already in AdsManager and WallpaperUtils.
                        if (!publisherName.isEmpty()) {
                            AdsManager.publisherName = publisherName;
                        }

                        if (!instaPage.isEmpty()) {
                            AdsManager.instaPage = instaPage;
                        }
                        if (!pictureCategories.isEmpty()) {
                            WallpaperUtils.pictureCategories = pictureCategories;
                        }
                        // Both id lists are stored even when empty. An empty list makes
                        // loadTodayQuoteBackground and loadTodayImageQuote load nothing.
                        prefs.putString("KEY_TODAY_QUOTE_BG_ID", todayQuoteBgId);

                        prefs.putString("KEY_TODAY_IMAGE_QUOTE_BG_ID", todayImageQuoteBgId);

                        try {
                            // exitBannerInfo and adShown change together, and only when EXIT_BANNER_INFO is
                            // non-empty. An empty value leaves the previous exit-banner settings
                            // in place.
                            if (!exitBannerInfo.isEmpty()) {

                                AdsManager.exitBannerInfo = exitBannerInfo;
                                AdsManager.adShown = adShown;

                            }

                        } catch (Exception e) {
                            AppUtils.logException(e);
                        }

                        // The custom exit banner takes precedence. When AdsManager.adShown is true
                        // its image is preloaded; otherwise, if ads are on, an ad banner is loaded
                        // for the exit dialog through ExitBannerLoadCallback.
                        if (AdsManager.adShown) {
                            loadBannerImage(MainActivity.this);
                        } else if (admobEnabled) {
                            try {
                                AdsManager.loadBanner(MainActivity.this, new ExitBannerLoadCallback(MainActivity.this));
                            } catch (Exception e) {
                                AppUtils.logException(e);
                            }
                        }

                        // With ads off, the on-screen banner is hidden and destroyed. adContainer
                        // is set to null so the fallback in setupBannerAd's callback skips it
                        // afterwards.
                        if (!admobEnabled) {
                            //hide banner ad
                            if (adView != null) {
                                adView.setVisibility(View.GONE);
                                adView.destroy();
                            }

                            if (adContainer != null) {
                                adContainer.removeAllViews();
                                adContainer = null;
                            }
                        }


                        // Only a change from off to on starts a banner here. An on-to-off change
                        // is handled by the block above and leaves adEnabled unchanged.
                        if (admobEnabled != adEnabled) {
                            if (admobEnabled) {
                                adEnabled = admobEnabled;
                                setupBannerAd();
                            }
                        }
                        // Stored so the next onCreate starts with this value before the new fetch
                        // completes.
                        prefs.putBoolean("KEY_AD_ENABLED", admobEnabled);
                        // The drawer badge compares VIDEO_COUNT with the count stored in
                        // KEY_VIDEO_COUNT.
                        updateVideoBadge(videoCount);

                        if (!pendingNotTime.isEmpty()) {
                            prefs.putString("KEY_PENDING_IMAGE_NOT_TIME", pendingNotTime);
                        }

                        try {
                            // LEADERBOARD_BANNER is a JSON object with "enabled", an optional
                            // "height" and an optional "apps" array of objects with a "package"
                            // key. The list is replaced only when enabled is true and the array is
                            // non-empty, with this app's own package removed; three entries
                            // including the own app give two.
                            if (!apps.isEmpty()) {
                                JSONObject appsJsonObject = new JSONObject(apps);
                                if (appsJsonObject.has("enabled")) {
                                    boolean enabled = appsJsonObject.getBoolean("enabled");
                                    if (enabled) {
                                        if (appsJsonObject.has("height")) {
                                            // The "height" value is kept in
                                            // AdsManager.bannerWidthDp. setupBannerAd uses that
                                            // field as the height of the fallback banner
                                            // container.
                                            AdsManager.bannerWidthDp = appsJsonObject.getInt("height");
                                        }

                                        if (appsJsonObject.has("apps")) {
                                            JSONArray bannerApps = appsJsonObject.getJSONArray("apps");

                                            if (bannerApps != null && bannerApps.length() > 0) {
                                                JSONArray allApps = new JSONArray();
                                                for (int i = 0; i < bannerApps.length(); i++) {

                                                    JSONObject object = bannerApps.getJSONObject(i);
                                                    // An entry without "package" throws here, outside
                                                    // the inner try. The outer catch then skips the rest
                                                    // of the block, and leaderboardBanners keeps its
                                                    // previous value.
                                                    String packageId = object.getString("package");

                                                    try {
                                                        boolean isOwnApp = "com.galnonia.statusquotes".equals(packageId);

                                                        if (!isOwnApp) {
                                                            allApps.put(object);
                                                        }

                                                    } catch (Exception e) {
                                                        AppUtils.logException(e);
                                                    }

                                                }

                                                AdsManager.leaderboardBanners = allApps;
                                            }
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            AppUtils.logException(e);
                        }

                    }
                }
            });

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }


    /**
     * Order matters: prefs and adEnabled are read before setupBannerAd runs. Any failure in this
     * block shows the error toast, logs the exception and dismisses the progress dialog.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            progressDialog = AppUtils.createProgressDialog(this);
            // Network state is sampled once here. Offline, neither the banner nor the remote
            // config fetch starts during this launch.
            networkAvailable = AppUtils.isNetworkAvailable(this);
            prefs = PreferenceStore.getInstance(getApplicationContext());
            adEnabled = prefs.getBoolean("KEY_AD_ENABLED");

            if (networkAvailable) {
                // AppUtils.defaultDelay is set to 1500 only on online launches; offline it keeps
                // whatever value it already holds.
                AppUtils.defaultDelay = 1500;
                setupBannerAd();
                fetchRemoteConfig();
            }

            appLaunchCount = prefs.getInt("KEY_APP_LAUNCH_COUNT", 0);
            appRatingDone = prefs.getBoolean("KEY_APP_RATING");
            shareAppWithFriends = prefs.getBoolean("KEY_SHARE_APP_WITH_FRIENDS");

            notificationEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getResources().getString(R.string.key_notification_enable), true);

            // For example, launch count 6 with no rating gives true; launch count 6 after rating
            // gives false.
            showRatingPrompt = appLaunchCount > 1 && (appLaunchCount % 3 == 0) && !appRatingDone;
            showShareAppOption = appRatingDone && !shareAppWithFriends;

            // The stored download count is restored into AdsManager.adRequestCount for this
            // session.
            AdsManager.adRequestCount = prefs.getInt("KEY_DOWNLOAD_COUNT", 0);
            notificationReminder = prefs.getBoolean("KEY_NOTIFICATION_REMINDER");
            prefs.decodeSecret();

            // onResume reads this flag again, so a change saved while another screen was open
            // applies when the user returns.
            DecryptionConfig.useDecryption  = prefs.getBoolean("USE_DECRYPTION");

            analytics = FirebaseAnalytics.getInstance(this);

            popularStories = new ArrayList<>();
            categoryStories = new ArrayList<>();
            loveStories = new ArrayList<>();
            featuredStories = new ArrayList<>();
            headerIcons = new ArrayList<>();

            fallbackCategories = new ArrayList<>();

            popularLayout = findViewById(R.id.dashboard_popular_layout);
            quotesCategoryLayout = findViewById(R.id.dashboard_quotes_category_layout);
            loveQuotesCategoryLayout = findViewById(R.id.dashboard_love_quotes_category_layout);
            featuredLayout = findViewById(R.id.dashboard_featured_layout);
            articlesLayout = findViewById(R.id.dashboard_articles_layout);

            viewPager = findViewById(R.id.dashboard_viewPager);

            sliderItems = new ArrayList<>();

            // The repository is created on the application context and closed in onDestroy. The
            // first load is queued on its queue instead of run directly, and MainDataLoadCallback
            // receives up to startupPageCount random statuses.
            storyRepository = new StatusRepository(getApplicationContext());

            dbReady = prefs.getBoolean("KEY_IS_DB_READY");
            //load sticky stories
            storyRepository.queue.enqueue(new RandomStatusesLimit(startupPageCount, new MainDataLoadCallback(this)));

        } catch (Exception e) {
            AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }

    }



    /**
     * Releases ads, closes the repository, cancels dialogs, clears Glide caches and nulls several
     * static fields, so the next instance starts without this one's data.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }

        // The field is set to null after closing, so later code sees no repository instead of a
        // closed one.
        if (storyRepository != null) {
            storyRepository.close();
            storyRepository = null;
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }

        if (dialogExit != null && dialogExit.isShowing()) {
            dialogExit.cancel();
        }

        if (dialogShareApp != null && dialogShareApp.isShowing()) {
            dialogShareApp.cancel();
        }

        if (dialogAppUpdate != null && dialogAppUpdate.isShowing()) {
            dialogAppUpdate.cancel();
        }

        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }

        try {
            // Glide's memory cache is cleared on the main thread here, while the disk cache is
            // left to WallpaperUtils.CacheClearThread on its own thread.
            Glide.get(this).clearMemory();
            (new WallpaperUtils.CacheClearThread(Glide.get(this))).start();
        } catch (Exception e) {
            AppUtils.logException(e);
        }


        try {
            // The static ad references are cleared so the next instance loads fresh ads.
            if (AdsManager.interstitialAd != null) {
                AdsManager.interstitialAd = null;
            }

            if (AdsManager.bannerView != null) {
                AdsManager.bannerView.destroy();
                AdsManager.bannerView = null;
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }

        // These statics are shared across instances. Code that reads them after this point gets
        // null, not the empty defaults.
        cachedStoryText = null;
        cachedStoryId = null;
        articles = null;
        pendingImageItems = null;
        cachedBitmap = null;
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because handleNotificationIntent and hasPendingNotification read
        // getIntent(); without it they would see the intent that first created the activity.
        setIntent(intent);
        handleNotificationIntent();
    }

    @Override
    public final void onPause() {

        super.onPause();
        // Pausing the banner and removing the slider runnable stops ad refresh and automatic
        // paging while the screen is hidden.
        if (adView != null) {
            adView.pause();
        }

        if (sliderRunnable != null) {
            sliderHandler.removeCallbacks(sliderRunnable);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // WallpaperUtils.permissionGranted follows the key_Plain_BG setting, which defaults to
        // false, and is updated on every resume.
        boolean permissionGranted = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getResources().getString(R.string.key_Plain_BG), false);
        WallpaperUtils.permissionGranted = permissionGranted;

        if (adView != null) {
            adView.resume();
        }

        // Automatic paging starts again after a full sliderDelay.
        if (sliderRunnable != null) {
            sliderHandler.postDelayed(sliderRunnable, sliderDelay);
        }

        DecryptionConfig.useDecryption = prefs.getBoolean("USE_DECRYPTION");

    }


    /**
     * No menu is inflated, so the toolbar shows no options items; returning true still lets the
     * menu be created.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drawer items: the favourite lists, videos, settings and credits open their screens; share,
     * rate, more apps and feedback hand over to AppUtils. The drawer closes after every tap.
     */
    @Override
    public final boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // itemName stays empty when the tapped id matches none of the branches, and then no
        // analytics event is logged.
        String itemName = "";
        try {
            AppUtils.vibrateLight(this);
            int id = item.getItemId();

            if (id == R.id.nav_favourite_quotes) {
                openTextQuotesList("Favourites", "");
                itemName = "FAVOURITE_QUOTES";
            } else if (id == R.id.nav_favourite_pictures) {
                Intent intent = new Intent(this, PictureQuotesListActivity.class);
                intent.putExtra("MAIN_CATEGORY_NAME", "Favourites");
                startActivity(intent);
                itemName = "FAVOURITE_PICTURES";
            } else if (id == R.id.nav_videos) {
                startActivity(new Intent(this, VideoListActivity.class));
                itemName = "VIDEOS";
            } else if (id == R.id.nav_settings) {
                startActivity(new Intent(this, SettingsActivity.class));
                itemName = "SETTINGS";
            } else if (id == R.id.nav_credits) {
                startActivity(new Intent(this, CreditsActivity.class));
                itemName = "CREDITS";
            } else if (id == R.id.nav_share) {
                AppUtils.shareApp(this);
                itemName = "SHARE_APP";
            } else if (id == R.id.nav_rate) {
                AppUtils.showRatingDialog(this, prefs, progressDialog, analytics);
                itemName = "RATE_APP";
            } else if (id == R.id.nav_more_apps) {
                AppUtils.openDeveloperStore(this);
                itemName = "MORE_APPS";
            } else if (id == R.id.nav_feedback) {
                AppUtils.sendFeedbackEmail(this);
                itemName = "FEEDBACK";
            }

            // The drawer closes after every tap, matched or not.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);

            if (!itemName.isEmpty()) {
                AppUtils.logAnalyticsEvent(analytics, screenName, "NAVIGATION_DRAWER", itemName);
            }
            // Every drawer tap, matched or not, is counted through AdsManager.incrementClickCount.
            AdsManager.incrementClickCount();
        } catch (Exception e) {
            AppUtils.showCustomToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(e);
        }
        return true;
    }



    /**
     * Copies the database on the AsyncTask worker thread while a loading dialog is shown.
     * DbCopyCallback receives the outcome. Nothing in this class dismisses loadingDialog apart
     * from onDestroy.
     */
    public final class NetworkDataLoader extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread, so the dialog is shown before the copy begins.
            loadingDialog = AppUtils.showLoadingDialog(MainActivity.this, loadingDialog, true, "");
        }

        @Override
        protected Boolean doInBackground(String... urls) {

            //try load db
            try {
                // Exceptions are logged and the task always returns false, so onPostExecute cannot
                // tell success from failure.
                WallpaperUtils.initDatabase(getApplicationContext(), new DbCopyCallback(MainActivity.this));

            } catch (Exception e) {
                AppUtils.logException(e);

            }

            return false;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(final Boolean success) {
        }
    }

    /**
     * Favourites pass an empty category id, and header category items pass their numeric id as
     * text.
     */
    public final void openTextQuotesList(String quoteName, String catId) {
        Intent intent = new Intent(this, TextQuotesListActivity.class);
        intent.putExtra("MAIN_CATEGORY_NAME", quoteName);
        intent.putExtra("MAIN_CATEGORY_ID", catId);
        startActivity(intent);
    }

    /**
     * Handles three payload kinds, tested in this order: IMAGE_PATH, STORY_DESCRIPTION,
     * ARTICLE_ID. Image and text payloads prepare nextIntent, while an article is looked up in the
     * articles collection and opened from the query callback. After 2.5 seconds the prepared
     * screen opens and the notification id is recorded, so hasPendingNotification reports the same
     * intent as handled next time.
     */
    public final void handleNotificationIntent() {
        try {
            // Returns early through the false case when the intent has no payload or its id is
            // already recorded.
            fromNotification = hasPendingNotification();
            if (fromNotification) {
                String category = "";

                // The dialog covers the 2.5 second delay below and is dismissed in the delayed
                // runnable, or at once on an early return or an error.
                if (progressDialog != null)
                    progressDialog.show();

                if (getIntent().hasExtra("IMAGE_PATH")) {
                    String imageId = getIntent().getStringExtra("IMAGE_ID");
                    String author = getIntent().getStringExtra("IMAGE_AUTHOR");
                    String authorUrl = getIntent().getStringExtra("IMAGE_AUTHOR_URL");
                    String imagePath = getIntent().getStringExtra("IMAGE_PATH");
                    // A missing or non-numeric IMAGE_ID throws here. The outer catch logs it and
                    // dismisses the dialog, and no screen opens.
                    int id = Integer.parseInt(imageId);
                    // skip an image that was opened from the same notification just before
                    if (lastNotificationId == id) {
                        AppUtils.dismissSafely(progressDialog);
                        return;
                    }

                    pendingImageItems = new ArrayList<>();


                    ImageItem item = new ImageItem();

                    item.setId(id);
                    item.setP(imagePath);
                    item.setA(author);
                    item.setAu(authorUrl);
                    item.setFavourite("0");

                    pendingImageItems.add(item);

                    // STORY_POS 0 points at the single item just put into pendingImageItems.
                    this.nextIntent = new Intent(this, DetailQuoteImageActivity.class);
                    nextIntent.putExtra("STORY_POS", 0);
                    lastNotificationId = Integer.parseInt(imageId);
                    category = "IMAGE";

                    // A non-empty PENDING_INFO extra replaces "IMAGE" as the analytics label.
                    if (getIntent().hasExtra("PENDING_INFO")) {
                        String customInfo = getIntent().getStringExtra("PENDING_INFO");
                        if (customInfo != null && !customInfo.isEmpty()) {
                            category = customInfo;
                        }
                    }

                } else if (getIntent().hasExtra("STORY_DESCRIPTION")) {

                    int position = getIntent().getIntExtra("STORY_POS", 0);
                    String idText = getIntent().getStringExtra("STORY_ID");
                    String localDescriptionText = getIntent().getStringExtra("STORY_DESCRIPTION");
                    String readCount = getIntent().getStringExtra("STORY_READ");
                    String favouriteStatus = getIntent().getStringExtra("STORY_FAVOURITE");
                    this.nextIntent = new Intent(this, DetailActivity.class);
                    nextIntent.putExtra("STORY_POS", position);
                    nextIntent.putExtra("STORY_DESCRIPTION", localDescriptionText);
                    nextIntent.putExtra("STORY_ID", idText);
                    nextIntent.putExtra("STORY_READ", readCount);
                    nextIntent.putExtra("STORY_FAVOURITE", favouriteStatus);
                    // FROM carries the notification title string so DetailActivity receives where
                    // the story came from.
                    nextIntent.putExtra("FROM", getString(R.string.NotificationTitle));
                    category = "TEXT";

                } else if (getIntent().hasExtra("ARTICLE_ID")) {
                    String articleId = getIntent().getStringExtra("ARTICLE_ID");
                    if (articleId != null) {
                        int id = Integer.parseInt(articleId);
                        // nextIntent is cleared so the delayed runnable does not reopen the screen
                        // from an earlier notification.
                        this.nextIntent = null;
                        // The query matches the numeric id field, and only the first matching
                        // document is used.
                        FirebaseFirestore.getInstance().collection("articles").whereEqualTo("id", id).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<QuerySnapshot> task) {

                                if (task.isSuccessful() && task.getResult().size() >= 1) {
                                    Iterator<QueryDocumentSnapshot> iterator = task.getResult().iterator();
                                    if (iterator.hasNext()) {
                                        QueryDocumentSnapshot document = iterator.next();
                                        Map data = document.getData();
                                        Objects.toString(data);

                                        Article article = document.toObject(Article.class);
                                        selectedArticle = article;

                                        String screenCat = "ARTICLE";
                                        // The article opens only when it has a non-empty title and
                                        // content; otherwise an error toast is shown and
                                        // ARTICLE_ERR is logged instead of ARTICLE.
                                        if (article != null && !article.title.isEmpty() && !selectedArticle.content.isEmpty()) {
                                            Intent detailIntent = new Intent(MainActivity.this, DetailArticleActivity.class);
                                            startActivity(detailIntent);

                                        } else {
                                            screenCat = "ARTICLE_ERR";
                                            AppUtils.showCustomToast(MainActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                                        }

                                        AppUtils.logAnalyticsEvent(analytics, screenName, "NOTIFICATION_TAP", screenCat);
                                    }

                                } else {
                                    AppUtils.showCustomToast(MainActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                                }
                            }
                        });

                    } else {
                        AppUtils.showCustomToast(MainActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                    }

                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (nextIntent != null) {
                            startActivity(nextIntent);
                        }

                        // A missing NOT_ID is recorded as "0". Ids are joined with "@", so a
                        // stored "12@15" followed by id 20 becomes "12@15@20".
                        String notificationId = String.valueOf(getIntent().hasExtra("NOT_ID") ? getIntent().getIntExtra("NOT_ID", 0) : 0);
                        PreferenceStore store = prefs;
                        if (notificationId != null && !notificationId.isEmpty() && store != null) {
                            String previousValue = store.getString("KEY_NOTIFICATION_RECEIVED_IDS", "");
                            String data = previousValue.isEmpty() ? notificationId : previousValue + "@" + notificationId;
                            store.putString("KEY_NOTIFICATION_RECEIVED_IDS", data);

                        }

                        // IS_NOTIFICATION_OPENED is set to true on every handled notification,
                        // whatever its kind.
                        prefs.putBoolean("IS_NOTIFICATION_OPENED", true);
                        AppUtils.dismissSafely(progressDialog);
                    }
                }, 2500L);


                // The article path leaves category empty and logs its event from the query
                // callback instead.
                if (!category.isEmpty()) {
                    AppUtils.logAnalyticsEvent(analytics, screenName, "NOTIFICATION_TAP", category);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Reuses the static articles list when it already has items. Otherwise it queries up to
     * WallpaperUtils.articlesLoadLimit articles and builds the row from the result. The analytics event is
     * logged when the query is issued, not when results arrive.
     */
    public final void fetchOnlineArticles() {

        // A null list is treated like an empty one, so the query runs after onDestroy has cleared
        // it.
        if (articles != null && articles.size() > 0) {
            setupArticlesRecycler();
        } else {
            try {
                // The snapshot listener is tied to this activity and detached when it stops. Each
                // delivered event rebuilds the article row.
                FirebaseFirestore.getInstance().collection("articles").orderBy("id", Query.Direction.DESCENDING).limit(WallpaperUtils.articlesLoadLimit).addSnapshotListener(this, new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot doc, FirebaseFirestoreException e) {

                        if (doc != null) {
                            try {

                                if (!doc.isEmpty()) {

                                    List<DocumentSnapshot> documents = doc.getDocuments();
                                    // lastDocument holds the last document of this result page.
                                    lastDocument = documents.get(doc.size() - 1);

                                    if (articles == null)
                                        articles = new ArrayList<>();

                                    // On the first event every document arrives as a change, so
                                    // the list gets the whole page.
                                    for (DocumentChange change : doc.getDocumentChanges()) {
                                        Article article = change.getDocument().toObject(Article.class);
                                        articles.add(article);
                                    }

                                }

                                // Called even for an empty result, so the row is hidden when no
                                // articles exist.
                                setupArticlesRecycler();


                            } catch (Exception ex) {
                                // On a parsing failure the row is still built from whatever
                                // articles already holds.
                                setupArticlesRecycler();
                                AppUtils.logException(ex);
                                AppUtils.dismissSafely(progressDialog);
                            }
                        }
                    }
                });

            } catch (Exception e) {
                AppUtils.dismissSafely(progressDialog);
                AppUtils.logException(e);
            }

            AppUtils.logAnalyticsEvent(analytics, screenName, "ARTICLE", "FETCH_ONLINE");
        }
    }

    public final void setupArticlesRecycler() {

        try {

            if (articles != null && articles.size() > 0) {
                // The shared list is shuffled in place, so the position onItemClick receives
                // indexes the same order the adapter shows.
                Collections.shuffle(articles);
                RecyclerView recyclerView;
                recyclerView = findViewById(R.id.dashboard_artciles_recycler_view);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                CategoryArticleDashboardAdapter adapter = new CategoryArticleDashboardAdapter(MainActivity.this, articles);
                adapter.listener = this;

                recyclerView.setAdapter(adapter);

                articlesLayout.setVisibility(View.VISIBLE);
            } else {
                // A null or empty list hides the whole article section, not just the row.
                articlesLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            articlesLayout.setVisibility(View.GONE);
            AppUtils.logException(e);
        }
    }


    public final void showStoryPreview() {

        try {

            if (currentStory != null) {

                String text = currentStory.description;
                if (text != null) {
                    if (!text.isEmpty()) {
                        // Text longer than 200 characters is cut to its first 200 and "..." is
                        // added; a 250-character text becomes 203 characters.
                        if (text.length() > 200) {
                            text = text.substring(0, 200);
                            text = text + "...";
                        }

                        // The text is parsed as HTML, so markup in the description is rendered
                        // rather than shown as tags.
                        storyText.setText(Html.fromHtml(text));

                        // The background is loaded before the card becomes visible. A null or
                        // empty description leaves the card as it was.
                        loadTodayQuoteBackground();

                        storyCard.setVisibility(View.VISIBLE);

                    }
                }
            }

        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }
    }

    public final void setupFeaturedRecycler() {


        try {

            int length = featuredStories.size();
            RecyclerView recyclerView;
            recyclerView = findViewById(R.id.dashboard_featured_recycler_view);
            recyclerView.setHasFixedSize(true);
            // Two-column grid. setHasFixedSize tells the RecyclerView that item changes do not
            // change its own size.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            FeaturedCategoryAdapter featuredAdapter = new FeaturedCategoryAdapter(this, featuredStories);
            featuredAdapter.listener = this;
            recyclerView.setAdapter(featuredAdapter);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public final void setupPopularRecycler() {

        try {

            int length = popularStories.size();
            RecyclerView recyclerView;
            recyclerView = findViewById(R.id.dashboard_popular_recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

            CategoryPopularAdapter popularAdapter = new CategoryPopularAdapter(this, popularStories);
            // Taps from this grid come to this activity through the adapter's clickListener field.
            popularAdapter.clickListener = this;
            recyclerView.setAdapter(popularAdapter);

        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }

    public final void setupHeaderIcons() {

        try {
            Resources res = getResources();
            // The three arrays are read by the same index. Entry i pairs a type, a label from
            // string resources and an action code.
            String[] iconTypes = new String[]{"category", "pictures", "random", "articles"};
            String[] iconTexts = new String[]{res.getString(R.string.icon_header_text1), res.getString(R.string.icon_header_text2), res.getString(R.string.icon_header_text3), res.getString(R.string.icon_header_text4)};
            // These numbers are action codes stored in id, not resource ids. onItemAction
            // matches on them, so the two must stay in step. The arrays are read by the same
            // index.
            int[] iconColors = new int[]{1111, 2222, 3333, 4444};

            // Each call appends four items to headerIcons.
            for (int i = 0; i < iconTypes.length; i++) {
                String type = iconTypes[i];
                String text = iconTexts[i];
                int color = iconColors[i];
                HeaderItem item = new HeaderItem();
                item.name = text;
                item.id = color;

                headerIcons.add(item);
            }

            RecyclerView headerList;
            headerList = findViewById(R.id.dashboard_icons_recycler_view);

            // The four icons sit in one four-column row.
            headerList.setLayoutManager(new GridLayoutManager(this, 4));

            IconCategoryAdapter adapter = new IconCategoryAdapter(this, headerIcons);
            adapter.listener = this;

            headerList.setAdapter(adapter);
            // Nested scrolling is off so this list does not scroll separately inside the
            // dashboard.
            headerList.setNestedScrollingEnabled(false);

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Runs two category queries in a chain. The first, by random sticker ids, adds its first four
     * results to popularStories, but only when at least four came back. The second, by random
     * theme ids, starts either way and goes to FeaturedLoadCallback; for example three results
     * leave popularStories unchanged while the featured load still runs.
     */
    public final void loadCategories() {
        try {
            String storyQuery = AppUtils.randomStickerIds();
            storyRepository.loadCategoriesByIds(storyQuery, new AsyncCallback<ArrayList<HeaderItem>>() {
                @Override
                public void onResult(ArrayList<HeaderItem> categories) {
                    if (categories != null && categories.size() >= 4) {
                        for (int i = 0; i < 4; i++) {
                            HeaderItem item = categories.get(i);
                            popularStories.add(item);
                        }
                    }

                    try {
                        String themeIds = AppUtils.randomThemeIds();
                        storyRepository.loadCategoriesByIds(themeIds, new FeaturedLoadCallback(MainActivity.this));
                    } catch (Exception e) {
                        AppUtils.logException(e);
                        AppUtils.showCustomToast(MainActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                        AppUtils.dismissSafely(progressDialog);
                    }
                }
            });

        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }


    }

    public static void retryDataLoad(MainActivity activity, String action) {

        try {

            AppUtils.vibrateLight(activity);

            //retry to fetch data from server
            if (AppUtils.isNetworkAvailable(activity)) {
                // Online, the action is logged, the dialog in dialogExit is dismissed and the
                // database copy runs again through NetworkDataLoader. Offline, a toast asks for a
                // connection and nothing else changes.
                AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "NO_NETWORK", action);
                activity.dialogExit.dismiss();
                // activity.new is needed because NetworkDataLoader is an inner class and this
                // method is static.
                activity.new NetworkDataLoader().execute();
            } else {
                AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "NO_NETWORK", "OK_NO_INTERNET");

                AppUtils.showCustomToast(activity, activity.getResources().getString(R.string.no_quotes_data_network_msg), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Does nothing while adEnabled is false. Otherwise it creates the AdView, attaches it through
     * AdsManager and starts loading an interstitial.
     */
    public final void setupBannerAd() {
        try {
            if (adEnabled) {
                adView = new AdView(this);
                adContainer = findViewById(R.id.adView_main);


                // The attach is posted to the container's queue, so it runs after the current
                // layout work and not during onCreate.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        AdsManager.attachBanner(MainActivity.this, adContainer, adView, new AdCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                // When the ad fails and leaderboard banners are known, the
                                // container is cleared and shows AdsManager's leaderboard banner
                                // instead.
                                if (!isSuccess) {
                                    // fall back to the leaderboard banner when the ad fails
                                    if (AdsManager.leaderboardBanners != null && adContainer != null) {
                                        try {
                                            adContainer.removeAllViews();
                                            // The fallback container wraps its width, takes its
                                            // height from AdsManager.bannerWidthDp and is pinned
                                            // to the bottom of its parent.
                                            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AdsManager.bannerWidthDp);
                                            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                                            adContainer.setLayoutParams(params);
                                            AdsManager.showLeaderboardBanner(MainActivity.this, adContainer, analytics);
                                        } catch (Exception e) {
                                            AppUtils.logException(e);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });

                // The interstitial is loaded only on this enabled path, so with ads off none is
                // prepared.
                AdsManager.loadInterstitial(this);
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public final void setupSliderPager() {
        try {
            int size = sliderItems.size();

            // A new Handler replaces the field, and later removeCallbacks calls act on this new
            // one.
            sliderHandler = new Handler();
            sliderDotsLayout = findViewById(R.id.SliderDots);
            viewPager.setClipToPadding(false);
            viewPager.setClipChildren(false);


            // The activity is passed both as the context and as the quote click listener.
            sliderAdapter = new QuoteAdapter(this, sliderItems, viewPager, this);
            viewPager.setAdapter(sliderAdapter);


            // The dots are built from the adapter count, so they need sliderAdapter set just
            // above.
            setupSliderDots();

            viewPager
                    .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                        @Override
                        public void onPageSelected(int position) {
                            // The page index wraps to the dot count; with 5 dots, page 7 lights
                            // dot 2.
                            position = position % sliderDotsLayout.getChildCount();

                            int sliderCount = sliderDotsLayout.getChildCount();

                            for (int i = 0; i < sliderCount; i++) {
                                ImageView imageView = (ImageView) sliderDotsLayout.getChildAt(i);
                                int drawable = (i == position) ? R.drawable.active_dot : R.drawable.non_active_dot;
                                imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), drawable));
                            }

                            // Removing before posting keeps only one pending advance, so repeated
                            // swipes do not stack timers.
                            sliderHandler.removeCallbacks(sliderRunnable);
                            sliderHandler.postDelayed(sliderRunnable, sliderDelay);

                        }
                    });
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Adds one inactive dot per adapter item to sliderDotsLayout. The first onPageSelected marks
     * the active one.
     */
    public final void setupSliderDots() {
        int itemCount = sliderAdapter.getItemCount();
        ImageView[] dots = new ImageView[itemCount];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are 8 pixels on each side, set directly rather than converted from dp.
        layoutParams.setMargins(8, 0, 8, 0);
        layoutParams.gravity = Gravity.CENTER;
        for (int i = 0; i < itemCount; i++) {

            dots[i] = new ImageView(getApplicationContext());
            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));
            dots[i].setLayoutParams(layoutParams);
            sliderDotsLayout.addView(dots[i]);
        }
    }

    /**
     * Shows the exit dialog, with the remote banner image when exitBannerInfo gives one. JSON with
     * "bannerUrl" but no "package" throws, and the catch finishes the activity without a dialog.
     */
    public final void showExitDialog() {
        try {

            if (!AdsManager.exitBannerInfo.isEmpty()) {
                JSONObject obj = new JSONObject(AdsManager.exitBannerInfo);
                bannerUrl = obj.getString("bannerUrl");
                bannerPackage = obj.getString("package");
            }

            // The dialog has no title bar, uses the popup animation and the dialog_bg background
            // colour.
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_exit);

            // set the animations to use on showing and hiding the dialog
            dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;

            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

            AppCompatImageView exit_dialog_ImageView = dialog.findViewById(R.id.exit_dialog_ImageView);

            // The banner image appears only when a URL is known. A failed load shows
            // app_update_banner instead, and tapping the image opens the banner app's store page.
            if (bannerUrl != null) {
                StorageReference reference = FirebaseStorage.getInstance().getReference().child(bannerUrl);
                Glide.with(this).load(reference)
                        .error(R.drawable.app_update_banner).into(exit_dialog_ImageView);
                exit_dialog_ImageView.setVisibility(View.VISIBLE);
                exit_dialog_ImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.vibrateNormal(MainActivity.this);
                        dialog.dismiss();
                        // Marking the banner as opened makes the next back press in this branch
                        // finish at once.
                        exitBannerOpened = true;
                        AppUtils.openAppStore(MainActivity.this, bannerPackage);
                        AppUtils.logAnalyticsEvent(analytics, screenName, "EXIT_BANNER_APP", "NEW_APP_INSTALL");
                    }
                });
            }

            MaterialButton dialogButtonNo = dialog.findViewById(R.id.exit_dialog_button_no);
            MaterialButton dialogButtonYes = dialog.findViewById(R.id.exit_dialog_button_yes);


            dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.vibrateNormal(MainActivity.this);
                    dialog.dismiss();
                    AppUtils.logAnalyticsEvent(analytics, screenName, "EXIT_BANNER_APP", "EXIT_NO");
                }
            });

            // finish() does not stop this method, so the EXIT_YES event is still logged
            // afterwards.
            dialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.vibrateNormal(MainActivity.this);
                    dialog.dismiss();
                    MainActivity.this.finish();
                    AppUtils.logAnalyticsEvent(analytics, screenName, "EXIT_BANNER_APP", "EXIT_YES");
                }
            });

            dialog.show();
            AppUtils.logAnalyticsEvent(analytics, screenName, "EXIT_BANNER_APP", "SHOW");
        } catch (Exception e) {
            AppUtils.logException(e);
            finish();
        }
    }

    /**
     * Handles taps that deliver a HeaderItem. The header action codes open fixed screens; any
     * other id is passed on as a category id.
     */
    @Override
    public final void onItemAction(View view, int position, Object object) {
        try {

            AppUtils.vibrateNormal(this);
            // The progress dialog is shown and then dismissed later in this same call, after the
            // screen has been started.
            progressDialog.show();

            AdsManager.incrementClickCount();
            HeaderItem item = (HeaderItem) object;

            String categoryName = "";
            if (item != null) {

                // 1111 opens the category list with type "1". The dashboard view-all buttons use
                // types "2" and "3".
                if (item.id == 1111) {
                    openCategoryList("1");
                    categoryName = "CATEGORIES";
                } else if (item.id == 2222) {
                    Intent intent = new Intent(this, PictureQuotesListActivity.class);
                    intent.putExtra("MAIN_CATEGORY_NAME", "Picture Quotes");
                    startActivity(intent);
                    categoryName = "PIC_QUOTES";
                } else if (item.id == 3333) {
                    Intent intent = new Intent(this, PictureQuotesListActivity.class);
                    intent.putExtra("MAIN_CATEGORY_NAME", "Random");

                    startActivity(intent);
                    categoryName = "Random";
                } else if (item.id == 4444) {
                    startActivity(new Intent(this, ArticlesListActivity.class));
                    categoryName = "ARTICLES";
                } else {
                    // For any other id, item.id is used as the category id and item.name as the
                    // list title.
                    openTextQuotesList(item.name, String.valueOf(item.id));
                    categoryName = item.name;
                }
            } else {
                AppUtils.showCustomToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            }

            AppUtils.dismissSafely(progressDialog);
            if (!categoryName.isEmpty()) {
                AppUtils.logAnalyticsEvent(analytics, screenName, "HEADER_ICONS", categoryName);
            }

        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showCustomToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(e);

        }

    }

    /**
     * True only when the intent carries STORY_DESCRIPTION, IMAGE_PATH or ARTICLE_ID and its NOT_ID
     * is not yet in the "@"-separated stored list. With stored "5@9", NOT_ID 9 gives false and 12
     * gives true. A missing NOT_ID counts as "0", so once "0" is stored, later notifications
     * without an id count as handled.
     */
    public final boolean hasPendingNotification() {
        try {
            if (getIntent().getExtras() != null) {
                boolean hasText = (getIntent().hasExtra("STORY_DESCRIPTION") || getIntent().hasExtra("IMAGE_PATH") || getIntent().hasExtra("ARTICLE_ID"));
                if (hasText) {
                    String notificationId = String.valueOf(getIntent().hasExtra("NOT_ID") ? getIntent().getIntExtra("NOT_ID", 0) : 0);

                    String[] recentIds = prefs.getString("KEY_NOTIFICATION_RECEIVED_IDS", "").split("@");
                    List<String> ids = Arrays.asList(recentIds);

                    // The stored string is split on "@" and compared as text, not as numbers.
                    return !ids.contains(notificationId);
                }
            } else {
                // An intent with no extras at all empties the stored list.
                prefs.putString("KEY_NOTIFICATION_RECEIVED_IDS", "");
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }

        return false;

    }

    /**
     * The position indexes the shared articles list, which setupArticlesRecycler shuffled in
     * place. An out-of-range position throws, and the catch shows the error toast.
     */
    @Override
    public final void onItemClick(View view, int position) {
        try {
            AppUtils.vibrateNormal(this);
            AdsManager.incrementClickCount();

            if (articles != null && articles.size() > 0) {
                if (articles.get(position) != null) {

                    selectedArticle = (Article) articles.get(position);

                    if (selectedArticle != null) {
                        AppUtils.vibrateNormal(this);
                        startActivity(new Intent(this, DetailArticleActivity.class));
                        if (articles.get(position) != null)
                            AppUtils.logAnalyticsEvent(analytics, screenName, "DETAIL_ARTICLE", "" + ((Article) articles.get(position)).id);

                    }


                }
            }

        } catch (Exception e) {
            AppUtils.showCustomToast(MainActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }
    }

    /**
     * Its public void method taking a View is the form a layout's android:onClick attribute needs.
     */
    public void dashboardShowAllArticlesTap(View view) {
        AppUtils.vibrateLight(this);
        startActivity(new Intent(this, ArticlesListActivity.class));
        AppUtils.logAnalyticsEvent(analytics, screenName, "CATEGORY_NAME", "VIEW_ALL_ARTICLES");
        AdsManager.incrementClickCount();
    }

    /**
     * MAIN_TYPE_ID selects which list CategoryListActivity shows: "1" from the header icon, "2"
     * for quotes and "3" for love quotes. The name is always empty.
     */
    public final void openCategoryList(String catType) {
        AppUtils.vibrateNormal(this);
        Intent intent = new Intent(this, CategoryListActivity.class);
        intent.putExtra("MAIN_CATEGORY_NAME", "");
        intent.putExtra("MAIN_TYPE_ID", catType);
        startActivity(intent);
    }

    public void dashboardShowAllCategoryTap(View view) {
        AppUtils.vibrateLight(this);
        openCategoryList("2");
        AppUtils.logAnalyticsEvent(analytics, screenName, "NAVIGATION_DRAWER", "VIEW_ALL_QUOTES");
        AdsManager.incrementClickCount();

    }

    public void dashboardShowAllLoveQuotesTap(View view) {
        AppUtils.vibrateLight(this);
        openCategoryList("3");
        AppUtils.logAnalyticsEvent(analytics, screenName, "NAVIGATION_DRAWER", "VIEW_ALL_LOVE");
        AdsManager.incrementClickCount();

    }

    /**
     * Shows "New" on the videos drawer item when the remote count is above the stored
     * KEY_VIDEO_COUNT; 12 against 10 shows "New", and 10 against 10 clears the badge. This method
     * does not store the new count.
     */
    public final void updateVideoBadge(long videoCount) {
        try {

            int videoIdPref = prefs.getInt("KEY_VIDEO_COUNT", 0);

            String emptyString = videoCount > videoIdPref ? "New" : "";

            NavigationView navigationView;
            navigationView = findViewById(R.id.nav_view);

            if (navigationView != null) {

                MenuItem item = navigationView.getMenu().findItem(R.id.nav_videos);
                TextView actionView = (TextView) item.getActionView();
                if (actionView != null) {
                    actionView.setText(emptyString);
                }

            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled by back or an outside tap. Update opens this app's
     * own store page and closes the dialog one second later, and the close icon dismisses it at
     * once.
     */
    public final void showAppUpdateDialog() {

        try {
            dialogAppUpdate = new Dialog(MainActivity.this);
            dialogAppUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogAppUpdate.setCancelable(false);
            dialogAppUpdate.setContentView(R.layout.dialog_app_update);

            // set the animations to use on showing and hiding the dialog
            dialogAppUpdate.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;

            dialogAppUpdate.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

            AppCompatImageView exit_dialog_close = dialogAppUpdate.findViewById(R.id.app_update_close);

            final AppCompatImageView iconImageView = dialogAppUpdate.findViewById(R.id.app_update_icon);
            final MaterialButton update_dialog_button = dialogAppUpdate.findViewById(R.id.app_update_button);

            update_dialog_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AppUtils.vibrateLight(MainActivity.this);
                    String updateUrl = MainActivity.this.getPackageName();
                    AppUtils.openAppStore(MainActivity.this, updateUrl);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogAppUpdate.dismiss();
                        }
                    }, 1 * 1000);

                    AppUtils.logAnalyticsEvent(analytics, screenName, "UPDATE_APP", "TRUE");
                }
            });

            exit_dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.vibrateLight(MainActivity.this);
                    dialogAppUpdate.dismiss();
                    AppUtils.logAnalyticsEvent(analytics, screenName, "UPDATE_APP", "CLOSE");
                }
            });

            dialogAppUpdate.show();


            // The icon moves 35 pixels up over one second, starting 600 ms after the dialog shows.
            ObjectAnimator animation = ObjectAnimator.ofFloat(iconImageView, "translationY", -35f);
            animation.setDuration(1000); //1second
            animation.setStartDelay(600);
            animation.start();


        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public final void setupReminderIcon() {

        try {
            reminderIcon = findViewById(R.id.homeReminderIcon);

            if (reminderIcon != null) {
                // A tap opens the reminder list and stores KEY_NOTIFICATION_REMINDER as true,
                // which is read into notificationReminder on the next onCreate.
                reminderIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.vibrateLight(MainActivity.this);
                        startActivity(new Intent(MainActivity.this, NotificationListActivity.class));
                        if (prefs != null) {
                            prefs.putBoolean("KEY_NOTIFICATION_REMINDER", true);
                        }

                        AppUtils.logAnalyticsEvent(analytics, screenName, "NAVIGATION_DRAWER", "REMINDER_ICON");
                        AdsManager.incrementClickCount();
                    }
                });

                boolean autoStartGiven = prefs.getBoolean("KEY_AUTO_START_GIVEN");

                // showReminder is true when auto-start was given and either the reminder list has
                // been opened or more than two alarms are enabled. For example, 3 enabled alarms
                // with auto-start given make it true.
                boolean showReminder = (notificationReminder || reminderShownCount > 2) && autoStartGiven;

                // The icon is made visible and animated only when showReminder is false. Otherwise
                // its visibility is whatever the layout sets.
                if (!showReminder) {
                    reminderIcon.setVisibility(View.VISIBLE);
                    // After 3 seconds the icon bounces in, 1500 ms per run, repeated 3 times.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (reminderIcon != null) {
                                YoYo.with(Techniques.BounceIn)
                                        .duration(1500)
                                        .repeat(3)
                                        .playOn(reminderIcon);
                            }
                        }
                    }, 3000L);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * setup rate button or share app button
     */
    public final void setupRateButton() {
        try {
            rateButton = findViewById(R.id.button_rate_id);

            if (rateButton != null) {

                rateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AppUtils.vibrateNormal(MainActivity.this);
                        // The tag holds the drawable id chosen when the button was set up, and the
                        // tap branches on it.
                        int tag = (int) rateButton.getTag();
                        if (tag == R.drawable.rate_icon) {
                            AppUtils.showRatingDialog(MainActivity.this, prefs, progressDialog, analytics);
                        } else if (tag == R.drawable.ic_share_app) {
                            try {
                                dialogShareApp = new Dialog(MainActivity.this);
                                dialogShareApp.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogShareApp.setCancelable(false);
                                dialogShareApp.setContentView(R.layout.dialog_share_app_friends);

                                // set the animations to use on showing and hiding the dialog
                                dialogShareApp.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;

                                dialogShareApp.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

                                AppCompatImageView exit_dialog_close = dialogShareApp.findViewById(R.id.share_friends_close);

                                final AppCompatImageView iconImageView = dialogShareApp.findViewById(R.id.share_friends_icon);
                                final MaterialButton share_button_id = dialogShareApp.findViewById(R.id.share_button_id);
                                final MaterialButton share_no_thanks_id = dialogShareApp.findViewById(R.id.share_no_thanks_id);

                                share_button_id.setOnClickListener(new ShareAppListener(MainActivity.this));

                                share_no_thanks_id.setOnClickListener(new ShareAppNoThanksListener(MainActivity.this));

                                exit_dialog_close.setOnClickListener(new ShareAppCloseListener(MainActivity.this));

                                dialogShareApp.show();

                                ObjectAnimator animation = ObjectAnimator.ofFloat(iconImageView, "translationY", -35f);
                                animation.setDuration(1000); //1second
                                animation.setStartDelay(600);
                                animation.start();


                            } catch (Exception e) {
                                AppUtils.logException(e);
                            }

                            AppUtils.logAnalyticsEvent(analytics, screenName, "SHARE_APP_TAP", "TAP");

                        }

                        AdsManager.incrementClickCount();

                    }
                });
                // set initial state of rate button
                boolean showRateButton = (!appRatingDone || showShareAppOption) && networkAvailable;
                // The button shows only online, and only when the app is not rated yet or the
                // share offer is still open. Not rated gives the rate icon; rated but not shared
                // gives the share icon; rated and shared leaves the layout's visibility.
                if (showRateButton) {

                    // Only the share case changes the image. The rate case keeps the image from
                    // the layout and sets just the tag.
                    if (appRatingDone && showShareAppOption) {

                        rateButton.setImageResource(R.drawable.ic_share_app);
                        rateButton.setTag(R.drawable.ic_share_app);

                    } else {
                        rateButton.setTag(R.drawable.rate_icon);
                    }

                    rateButton.setVisibility(View.VISIBLE);

                    // Seven and a half seconds after setup, the button plays the Tada animation
                    // for 1500 ms, repeated 5 times.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (rateButton != null) {
                                YoYo.with(Techniques.Tada)
                                        .duration(1500)
                                        .repeat(5)
                                        .playOn(rateButton);

                            }
                        }
                    }, 7500L);
                }
            }


        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Links the drawer toggle to the toolbar, makes the activity the drawer's item listener and
     * keeps the menu icons' own colours. The header gets a random gradient background and a custom
     * font.
     */
    public final void setupNavigationDrawer() {

        try {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            NavigationView navigationView;
            navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            navigationView.setItemIconTintList(null);


            View headerView = navigationView.getHeaderView(0);

            if (headerView != null) {

                ImageView bGImage = headerView.findViewById(R.id.nav_img_header_bg);
                // nextInt(5) gives 0 to 4, so every one of the five gradients can be chosen; the
                // modulo below leaves that value unchanged.
                int gradientPosition = new Random().nextInt(5 - 0) + 0;
                int[] gradients = new int[]{R.drawable.list_background_gradient1, R.drawable.list_background_gradient2, R.drawable.list_background_gradient3, R.drawable.list_background_gradient4, R.drawable.list_background_gradient5};
                gradientPosition = gradientPosition % gradients.length;
                int gradientDrawable = gradients[gradientPosition];
                if (bGImage != null) {
                    bGImage.setImageResource(gradientDrawable);
                }

                // A font loading failure is logged here, so the gradient set above stays in place.
                try {
                    TextView textView = headerView.findViewById(R.id.nav_text_header_text_id);
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/blenda.otf");
                    textView.setTypeface(tf);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }


            }

        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }
    }

    /**
     * Opens currentStory in DetailActivity when it has a description. Otherwise it shows the
     * progress dialog and opens one random database status from the query callback.
     */
    public final void openLatestStory() {

        try {
            // A non-null list is replaced with a new empty one; a null list stays null.
            if (fallbackCategories != null) {
                fallbackCategories = new ArrayList<>();
            }

            if (currentStory != null) {
                String description = currentStory.description;
                if (description != null && !description.isEmpty()) {
                    String idText = "" + currentStory.id;
                    String localDescriptionText = currentStory.description;
                    String readCount = currentStory.read;
                    String favouriteStatus = currentStory.favourite;

                    Intent launchIntent = new Intent(this, DetailActivity.class);
                    launchIntent.putExtra("STORY_POS", 0);
                    launchIntent.putExtra("STORY_DESCRIPTION", localDescriptionText);
                    launchIntent.putExtra("STORY_ID", idText);
                    launchIntent.putExtra("STORY_READ", readCount);
                    launchIntent.putExtra("STORY_FAVOURITE", favouriteStatus);
                    startActivity(launchIntent);
                    return;
                }
            }
            // The dialog is dismissed 500 ms later by the runnable below, whether or not the query
            // has returned by then.
            progressDialog.show();
            //load from db
            storyRepository.loadRandomStatus(new AsyncCallback<ArrayList<DetailQuote>>() {
                @Override
                public void onResult(ArrayList<DetailQuote> stories) {
                    if (stories != null && stories.size() > 0) {
                        DetailQuote story = stories.get(0);
                        Intent launchIntent = new Intent(MainActivity.this, DetailActivity.class);
                        launchIntent.putExtra("STORY_POS", 0);
                        launchIntent.putExtra("STORY_DESCRIPTION", String.valueOf(story.description));
                        launchIntent.putExtra("STORY_ID", String.valueOf(story.id));
                        launchIntent.putExtra("STORY_READ", String.valueOf(story.read));
                        launchIntent.putExtra("STORY_FAVOURITE", String.valueOf(story.favourite));
                        startActivity(launchIntent);
                    }
                }
            });

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.dismissSafely(progressDialog);
                }
            }, 500);

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Picks one id at random from the comma-separated KEY_TODAY_IMAGE_QUOTE_BG_ID list and loads
     * todayimagequotebg/<id>.jpg through AppUtils.getSpacesUrl. The todaypicquotebg drawable is
     * shown while loading and on error.
     */
    public final void loadTodayImageQuote() {
        try {
            String ids = prefs.getString("KEY_TODAY_IMAGE_QUOTE_BG_ID", "");

            if (ids != null && !ids.isEmpty()) {

                // A limit of -1 keeps empty entries, so "a,,b" gives three items. If an empty item
                // is picked, nothing is loaded on that call.
                List<String> listOfBgIds = Arrays.asList(ids.split(",", -1));
                // Arrays.asList gives a fixed-size list that still allows set, so shuffling it in
                // place works.
                Collections.shuffle(listOfBgIds);

                String randomString = "";
                int size = listOfBgIds.size();
                if (size > 0) {
                    randomString = listOfBgIds.get(0).trim();
                }

                if (randomString != null && !randomString.isEmpty()) {
                    if (todayImageQuote != null) {
                        final String filename = randomString + ".jpg";
                        String url = AppUtils.getSpacesUrl("todayimagequotebg/" + filename);

                        // DiskCacheStrategy.ALL keeps the downloaded bytes and the resized image,
                        // so a later pick of the same id loads from disk.
                        Glide.with(this).load(url)
                                .error(R.drawable.todaypicquotebg)
                                .placeholder(R.drawable.todaypicquotebg).diskCacheStrategy(DiskCacheStrategy.ALL).into(todayImageQuote);
                    }
                }
            }

        } catch (Exception e) {
            AppUtils.logException(e);

        }
    }

    /**
     * Same random pick as loadTodayImageQuote, applied to the KEY_TODAY_QUOTE_BG_ID list and
     * todayQuoteImage. The todayquotebg drawable is the placeholder and the error image.
     */
    public final void loadTodayQuoteBackground() {
        try {

            String ids = prefs.getString("KEY_TODAY_QUOTE_BG_ID", "");

            if (ids != null && !ids.isEmpty()) {

                List<String> listOfBgIds = Arrays.asList(ids.split(",", -1));
                Collections.shuffle(listOfBgIds);

                String randomString = "";
                int size = listOfBgIds.size();
                if (size > 0) {
                    randomString = listOfBgIds.get(0).trim();
                }

                if (randomString != null && !randomString.isEmpty()) {
                    if (todayQuoteImage != null) {
                        final String filename = randomString + ".jpg";

                        // Only the file name differs between the two loaders: this one reads from
                        // the todayquotebg folder.
                        String url = AppUtils.getSpacesUrl("todayquotebg/" + filename);

                        Glide.with(this).load(url)
                                .error(R.drawable.todayquotebg)
                                .placeholder(R.drawable.todayquotebg).diskCacheStrategy(DiskCacheStrategy.ALL).into(todayQuoteImage);
                    }
                }
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}

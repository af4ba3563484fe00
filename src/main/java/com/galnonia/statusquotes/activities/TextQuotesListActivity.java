/*
 * Shows one category's text quotes, or the user's favourites, as a vertical list, with row actions
 * for favouriting, copying, sharing, downloading, changing the background and opening a detail
 * screen. onCreate resets the static MainActivity.quoteItems and queues a load job on the
 * repository, giving it a CategoryStatusesCallback built from this activity. populateList reads
 * that shared list, so it must run only after the list has been filled. Sharing needs storage
 * permission: when permission is missing, the row view waits in pendingView until
 * onRequestPermissionsResult resumes it. onDestroy releases the banner and the repository, clears
 * the shared list and saves the share counter.
 */
package com.galnonia.statusquotes.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.statusquotes.R;

import java.util.ArrayList;
import java.util.Random;

import listeners.CategoryStatusesCallback;
import app.listeners.NavigationClickListener;
import app.listeners.TextQuoteMenuListener;
import app.listeners.TextQuotesAdLoadTask;

import app.adapter.DetailQuoteAdapter;
import app.adapter.ItemActionListener;

import model.DetailQuote;

import crypto.DecryptionConfig;

import statusdb.FavouriteStatuses;
import statusdb.StatusRepository;
import statusdb.StatusesByCategory;

import app.media.AdsManager;
import app.media.AppUtils;
import app.media.PreferenceStore;
import app.media.WallpaperUtils;

public class TextQuotesListActivity extends AppCompatActivity {

    /**
     * Holds the banner. adView is created only when AdsManager.bannerEnabled is set and stays null
     * otherwise, which is why onResume and onDestroy check it for null.
     */
    public FrameLayout adContainer;
    public FirebaseAnalytics analytics;
    public AdView adView;
    /**
     * Index that getIDPosition returns when no item matches, so an unknown id resolves to the
     * first row.
     */
    public static final int DEFAULT_VALUE = 0;

    public RecyclerView recyclerView = null;
    public Toolbar toolbar = null;
    public DetailQuoteAdapter quoteAdapter = null;
    /**
     * Created at the start of onCreate so every later error handler can dismiss it; the delayed
     * task in populateList dismisses it on the normal path.
     */
    public ProgressDialog progressDialog;
    public PreferenceStore prefs = null;
    /**
     * Read once in onCreate and never reassigned, so writing the preference later does not change
     * this field for the current screen.
     */
    public boolean fullScreenToastSeen;
    /**
     * Row view whose share was stopped for lack of storage permission; onRequestPermissionsResult
     * shares it once permission is granted.
     */
    public View pendingView = null;
    public StatusRepository statusRepository = null;
    /**
     * These start empty but are overwritten from intent extras; if an extra is absent they become
     * null, and the later equals calls throw into the catch blocks of onCreate.
     */
    public String title = "", category = "", categoryId = "", className = this.getClass().getSimpleName();

    /**
     * Both storage permissions are checked together under request codes 201 (share) and 202
     * (shareView).
     */
    public String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_quotes_list);
        try {
            progressDialog = AppUtils.createProgressDialog(this);
            // The return value is ignored here.
            AppUtils.isNetworkAvailable(this);
            // show ads here
            try {
                // Has its own try so a banner failure is logged without skipping the category
                // setup below.
                if (AdsManager.bannerEnabled) {
                    adContainer = findViewById(R.id.adView_show_detail_list);
                    adView = new AdView(this);
                    // Posting defers the ad load to a later pass of the main thread, after
                    // onCreate has returned.
                    adContainer.post(new TextQuotesAdLoadTask(this));
                }
            } catch (Exception ex) {
                AppUtils.logException(ex);
            }
            Intent intent = getIntent();
            category = intent.getStringExtra("MAIN_CATEGORY_NAME");
            categoryId = intent.getStringExtra("MAIN_CATEGORY_ID");
            prefs = PreferenceStore.getInstance(getApplicationContext());
            fullScreenToastSeen = prefs.getBoolean("KEY_FULL_SCREEN_MODE_TOAST");
            statusRepository = new StatusRepository(this);
            analytics = FirebaseAnalytics.getInstance(this);
            // Replaces the shared list with an empty one before any load is queued, so rows left
            // from an earlier screen are not shown or indexed.
            MainActivity.quoteItems = new ArrayList<>();
        } catch (Exception ex) {
            // A failure here only reports and logs, and the second block still runs; fields left
            // null will make that block fail into its own catch.
            AppUtils.showCustomToast(TextQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }
        try {
            toolbar = findViewById(R.id.show_detail_toolbar);
            setSupportActionBar(toolbar);
            // set category name in toolbar
            title = category;

            recyclerView = findViewById(R.id.recycler_detail_list_view);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);

            // Favourites take a separate loader with no category id; every other title goes
            // through the category loader below.
            if (title.equals("Favourites")) {
                //FavouriteStatuses
                statusRepository.queue.enqueue(new FavouriteStatuses(new CategoryStatusesCallback(this)));
                category = "Favourites";
            } else {
                String extraText = "";
                // For this fixed set of ids only, a suffix built from the title is sent to the
                // loader; all other ids get an empty suffix.
                if (categoryId.equals("1140") || categoryId.equals("1141") || categoryId.equals("1143") ||
                        categoryId.equals("1144") || categoryId.equals("1145") || categoryId.equals("1146") ||
                        categoryId.equals("1147") || categoryId.equals("1148")) {
                    extraText = title;
                    if (extraText.contains("Quotes")) {
                        // Keeps the text before the first "Quotes" and trims it; for example "Love
                        // Quotes" gives "Love", so extraText becomes two HTML line breaks, the
                        // hyphen string and "Love". A title without "Quotes" is passed through
                        // whole.
                        String cat = extraText.split("Quotes")[0].trim();
                        extraText = "<br /><br />" + getResources().getString(R.string.hyphen_symbol) + cat;
                    }
                }
                //AllStatusesByCategory
                statusRepository.queue.enqueue(new StatusesByCategory(statusRepository, categoryId, extraText, new CategoryStatusesCallback(this)));
            }
            // Set after the load job is queued; a null title from a missing extra has already
            // thrown at the equals check above.
            toolbar.setTitle(title);
            toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

            // Called with false here, while onBackPressed passes true.
            AdsManager.finishWithAd(this, false);
        } catch (Exception ex) {
            AppUtils.showCustomToast(TextQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }

    }

    /**
     * Gives every non-null item a random backgroundId so rows start with varied backgrounds. An
     * element that is not a DetailQuote throws in the cast, which ends the loop through the outer
     * catch and shows the error toast.
     */
    public final void assignRandomBackgrounds() {
        try {
            int total = MainActivity.quoteItems.size();
            Random rand;
            for (int i = 0; i < total; i++) {
                if (MainActivity.quoteItems.get(i) != null) {
                    DetailQuote item = (DetailQuote) MainActivity.quoteItems.get(i);
                    // Stays 1 if creating or using the Random throws.
                    int randomBackValue = 1;
                    boolean permissionGranted = WallpaperUtils.permissionGranted;
                    try {
                        rand = new Random();
                        // nextInt(16) returns 0 to 15, giving ids 1 to 16 when permission is
                        // granted; otherwise nextInt(29) returns 0 to 28, giving 2 to 30.
                        if (WallpaperUtils.permissionGranted || permissionGranted) {
                            randomBackValue = rand.nextInt(16) + 1;
                        } else {
                            randomBackValue = rand.nextInt(29) + 2;
                        }
                    } catch (Exception ex) {
                        AppUtils.logException(ex);
                    }
                    item.backgroundId = randomBackValue;
                }
            }
        } catch (Exception ex) {
            AppUtils.showCustomToast(TextQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    public final void populateList() {
        try {
            // A non-empty list is bound to the adapter; a null or empty list shows the animated
            // empty state.
            if (MainActivity.quoteItems != null && MainActivity.quoteItems.size() != 0) {
                // assign background randoms
                assignRandomBackgrounds();

                //set adapter to recycler view
                quoteAdapter = new DetailQuoteAdapter(TextQuotesListActivity.this, MainActivity.quoteItems);
                recyclerView.setAdapter(quoteAdapter);

                // The adapter calls this with the adapter position of the row and its item. The
                // position is used to find the row's view holder, and the index found by the
                // item's id is used to read and update the shared list.
                quoteAdapter.listener = new ItemActionListener() {
                    @Override
                    public void onItemAction(View view, int position, @Nullable Object object) {
                        AppUtils.vibrateNormal(TextQuotesListActivity.this);
                        DetailQuote quoteItem = (DetailQuote) object;
                        if (quoteItem != null) {
                            // get position based on id number for quote
                            int id = quoteItem.id;
                            // Looks the item up by id in the shared list; an id that is not found
                            // gives index 0.
                            int pos = getIDPosition(id);
                            String logToolText;
                            // Which action runs depends on the id of the view that was tapped
                            // inside the row.
                            if (view.getId() == R.id.bookmark_layout) {
                                clickAddToFavourite(position, pos);
                                logToolText = "FAVOURITE";
                                // Display ad here
                                AdsManager.incrementClickCount();
                                // The interstitial step is skipped while
                                // MainActivity.skipAdOnFavourite is set; the click is counted
                                // either way.
                                if (!MainActivity.skipAdOnFavourite) {
                                    AdsManager.finishWithAd(TextQuotesListActivity.this, false);
                                }
                            } else if (view.getId() == R.id.copy_layout) {
                                // Copy text
                                clickCopy(view, pos);
                                logToolText = "COPY";
                                AdsManager.incrementClickCount();
                            } else if (view.getId() == R.id.share_layout) {
                                // Share and download both snapshot the row's quote container
                                // through shareQuoteView; only the analytics label differs.
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                                RelativeLayout rLayout = holder.itemView.findViewById(R.id.detail_quote_container_id);
                                shareQuoteView(rLayout);

                                logToolText = "SHARE";
                                AdsManager.incrementClickCount();
                            } else if (view.getId() == R.id.download_layout) {
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                                RelativeLayout rLayout = holder.itemView.findViewById(R.id.detail_quote_container_id);
                                shareQuoteView(rLayout);

                                logToolText = "DOWNLOAD";
                                AdsManager.incrementClickCount();
                            } else if (view.getId() == R.id.background_layout) {
                                // Change background
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                                AppCompatImageView imageBG = holder.itemView.findViewById(R.id.detail_quote_background_id);
                                // Passing -1 lets setBackground choose and apply a background; the
                                // id it returns is stored so a rebound row and the detail screen
                                // show the same image.
                                int randomBackValue = WallpaperUtils.setBackground(TextQuotesListActivity.this, imageBG, -1, WallpaperUtils.permissionGranted);
                                ((DetailQuote) MainActivity.quoteItems.get(pos)).backgroundId = randomBackValue;
                                logToolText = "BACKGROUND";
                            } else {
                                // A tap on any other part of the row opens the detail screen for
                                // the item found by id.
                                if (MainActivity.quoteItems != null && MainActivity.quoteItems.get(pos) != null) {
                                    int index = pos;
                                    DetailQuote item = (DetailQuote) MainActivity.quoteItems.get(index);
                                    // open the detail screen for this quote
                                    WallpaperUtils.wallpaperIndex = item.backgroundId;
                                    Intent intent = new Intent(TextQuotesListActivity.this, DetailActivity.class);
                                    // The id, read flag and favourite flag are sent as strings,
                                    // while the position and background id are sent as ints.
                                    intent.putExtra("STORY_POS", index);
                                    intent.putExtra("STORY_CATEGORY_NAME", category);
                                    intent.putExtra("STORY_DESCRIPTION", String.valueOf(item.description));
                                    intent.putExtra("STORY_AUTHOR", item.author);
                                    intent.putExtra("STORY_ID", String.valueOf(item.id));
                                    intent.putExtra("STORY_READ", String.valueOf(item.read));
                                    intent.putExtra("STORY_FAVOURITE", String.valueOf(item.favourite));
                                    intent.putExtra("STORY_BG_ID", item.backgroundId);

                                    intent.putExtra("MAIN_CATEGORY_NAME", category);
                                    startActivity(intent);
                                    logToolText = "OPEN_DETAIL_VIEW";
                                } else {
                                    logToolText = "";
                                    AppUtils.showCustomToast(TextQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                                }
                                // Records in preferences that the full-screen hint has been shown;
                                // the field keeps its old value until the next onCreate.
                                if (!fullScreenToastSeen) {
                                    prefs.putBoolean("KEY_FULL_SCREEN_MODE_TOAST", true);
                                }
                            }
                            // An empty label, left by a failed detail open, is not logged.
                            if (!logToolText.isEmpty()) {
                                AppUtils.logAnalyticsEvent(analytics, className, "LIST_TEXT_QUOTES", logToolText);
                            }
                        }
                    }
                };
            } else {
                final LinearLayout linearLayout = findViewById(R.id.empty_list_layout_id);
                final AppCompatImageView appCompatImageView = findViewById(R.id.empty_img_id);
                TextView txtEmptyMsg = findViewById(R.id.empty_text_id);
                // Favourites keep the layout's default image and text; other categories show the
                // load-error image and the empty-data message.
                if (!category.equals("Favourites")) {
                    appCompatImageView.setImageResource(R.drawable.load_error);
                    txtEmptyMsg.setText(getResources().getString(R.string.empty_data_msg));
                }
                linearLayout.setVisibility(View.VISIBLE);
                // After 750 ms the image moves 50 pixels up over 1000 ms, slowing down as it goes.
                ViewPropertyAnimatorCompat animated = ViewCompat.animate(appCompatImageView);
                animated.translationY(-50.0F);
                animated.setStartDelay(750L);
                animated.setDuration(1000L);
                animated.setInterpolator(new DecelerateInterpolator(1.2F));
                animated.start();
            }
            // Handler() binds to the looper of the calling thread, so this method must run on a
            // thread with a looper, normally the main thread. After AppUtils.defaultDelay the
            // progress dialog is dismissed, and the full-screen hint appears only if it was not
            // yet seen and the list has rows.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.dismissSafely(progressDialog);
                    if (!fullScreenToastSeen) {
                        if (MainActivity.quoteItems != null && MainActivity.quoteItems.size() > 0) {
                            AppUtils.showCustomToast(TextQuotesListActivity.this, getResources().getString(R.string.fullScreen_mode_toast), Toast.LENGTH_LONG);
                        }
                    }
                }
            }, AppUtils.defaultDelay);
        } catch (Exception ex) {
            AppUtils.showCustomToast(TextQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    //fetch the id position code
    int getIDPosition(int id) {
        // Scans the shared list in order and returns the index of the first item whose id matches.
        // For ids [7, 3, 9], id 9 gives 2 and id 5 gives 0. A null list gives 0; a null element
        // throws, which is caught, and the method returns 0, the value left in result at that
        // point.
        int result = DEFAULT_VALUE;
        try {
            if (MainActivity.quoteItems != null) {
                int size = MainActivity.quoteItems.size();
                for (int i = 0; i < size; i++) {
                    int key = ((DetailQuote) MainActivity.quoteItems.get(i)).id;
                    if (key == id) {
                        result = i;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
        return result;
    }

    // show copy menu
    void clickCopy(@NonNull final View v, final int index) {
        try {
            // Anchors the popup on the tapped copy button; the menu listener gets the list index
            // so it acts on that quote.
            PopupMenu popup = new PopupMenu(TextQuotesListActivity.this, v); //v is clicked View
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.share_menu_options_details, popup.getMenu());
            popup.setOnMenuItemClickListener(new TextQuoteMenuListener(TextQuotesListActivity.this, index));
            popup.show();
        } catch (Exception e) {
            AppUtils.showCustomToast(TextQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }

    // click add to favourite
    void clickAddToFavourite(int position, int index) {
        // The holder is looked up by adapter position to change the star icon, while the data
        // itself is read by list index.
        final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        ImageView imageFav = holder.itemView.findViewById(R.id.detail_row_favourite);
        String textFav = "0";
        try {
            if (MainActivity.quoteItems != null && MainActivity.quoteItems.get(index) != null) {
                DetailQuote item = (DetailQuote) MainActivity.quoteItems.get(index);
                String itemId = String.valueOf(item.id);
                // Only "0" becomes "1"; any other value, including "1", becomes "0". A null
                // favourite throws into the catch.
                if (item.favourite.equals("0")) {
                    textFav = "1";
                }

                // The database is updated before the in-memory item, and the toast reports the new
                // state.
                statusRepository.updateStatusField(itemId, "FAVOURITE", textFav);
                ((DetailQuote) MainActivity.quoteItems.get(index)).favourite = textFav;
                AppUtils.showCustomToast(TextQuotesListActivity.this,
                        textFav.equals("1") ? getString(R.string.add_to_fav_toast) : getString(R.string.remove_to_fav_toast),
                        Toast.LENGTH_SHORT);
                // change image value
                if (imageFav != null) {
                    if (textFav.equals("1")) {
                        imageFav.setImageResource(R.drawable.favorite1);
                        // The rating prompt is offered only when a quote is added to favourites,
                        // not when it is removed.
                        AppUtils.showRatingDialogWhenReady(TextQuotesListActivity.this, prefs, progressDialog, analytics);
                    } else {
                        imageFav.setImageResource(R.drawable.favorite0);
                    }
                }
            } else {
                AppUtils.showCustomToast(TextQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            }
        } catch (Exception ex) {
            AppUtils.showCustomToast(TextQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    public final void shareQuoteView(View parentView) {
        // A null view, such as a pendingView that was never set, ends the call without doing
        // anything.
        if (parentView == null) return;
        try {
            // When the check fails, the view is saved so onRequestPermissionsResult can call this
            // method again under code 201.
            if (!WallpaperUtils.checkStoragePermission(TextQuotesListActivity.this, 201, storagePermissions)) {
                pendingView = parentView;
                return;
            }
            // Counts each snapshot attempt; onDestroy stores the total under KEY_DOWNLOAD_COUNT.
            AdsManager.adRequestCount += 1;
            try {
                parentView.setDrawingCacheEnabled(true);
                parentView.buildDrawingCache(true);
                // The cache bitmap is copied before the cache is disabled, because disabling it
                // discards the cache bitmap. The copy goes into the static
                // MainActivity.cachedBitmap, where the preview screen can reach it.
                MainActivity.cachedBitmap = Bitmap.createBitmap(parentView.getDrawingCache());
                parentView.setDrawingCacheEnabled(false);
            } catch (Exception ex) {
                try {
                    AppUtils.logException(ex);
                    AppUtils.dismissSafely(progressDialog);
                } catch (Exception exc) {
                    AppUtils.showCustomToast(TextQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                    AppUtils.logException(exc);
                }
                // Without a snapshot the preview screen is not opened.
                return;
            }
            try {
                Intent intent = new Intent(TextQuotesListActivity.this, QuotePreviewActivity.class);
                // The FROM extra tells the preview screen which kind of source the cached bitmap
                // came from.
                intent.putExtra("FROM", "TEXT_QUOTE_SMALL");
                startActivity(intent);
            } catch (Exception ex) {
                try {
                    AppUtils.showCustomToast(TextQuotesListActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
                    AppUtils.logException(ex);
                } catch (Exception exc) {
                    AppUtils.logException(exc);
                    AppUtils.dismissSafely(progressDialog);
                }
            }
        } catch (Exception ex) {
            AppUtils.showCustomToast(TextQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(ex);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        try {
            int size = grantResults.length;
            // Both storage permissions are requested together, and each must be granted.
            if (WallpaperUtils.allGranted(grantResults)) {
                // Code 201 repeats the share that was stopped in shareQuoteView, using the saved
                // view.
                if (permsRequestCode == 201) {
                    shareQuoteView(pendingView);
                } else if (permsRequestCode == 202) {
                    if (pendingView != null) {
                        try {
                            // For code 202 the permission is checked again before the saved view
                            // is shared directly.
                            if (WallpaperUtils.checkStoragePermission(TextQuotesListActivity.this, 202, storagePermissions)) {
                                WallpaperUtils.shareView(this, pendingView);
                            } else {
                                pendingView = pendingView;
                            }
                        } catch (Exception ex) {
                            AppUtils.showCustomToast(TextQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                            AppUtils.logException(ex);
                        }
                    }
                }
            } else {
                // Any denial for either storage request code shows a message explaining that the
                // permission is needed.
                if (permsRequestCode == 201 ||
                        permsRequestCode == 202) {
                    AppUtils.showCustomToast(TextQuotesListActivity.this, getResources().getString(R.string.permission_grant_info_msg), Toast.LENGTH_LONG);
                }
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            // With banners enabled, back counts as a click and leaves through finishWithAd with
            // true; otherwise the screen simply finishes.
            if (AdsManager.bannerEnabled) {
                AdsManager.incrementClickCount();
                AdsManager.finishWithAd(this, true);
            } else {
                finish();
            }
        } catch (Exception ex) {
            // If the ad path throws, the screen still closes.
            finish();
            AppUtils.logException(ex);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            // Frees the banner's resources along with the screen.
            adView.destroy();
        }
        if (statusRepository != null) {
            // Closes the repository and clears the reference so nothing uses it after destruction.
            statusRepository.close();
            statusRepository = null;
        }
        if (MainActivity.quoteItems != null) {
            // Clears the shared list so the next screen that uses it starts without this
            // category's rows.
            MainActivity.quoteItems = null;
        }

        if (prefs != null) {
            // Saves the share counter so it carries over to later sessions.
            prefs.putInt("KEY_DOWNLOAD_COUNT", AdsManager.adRequestCount);
        }
        if (quoteAdapter != null) quoteAdapter = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            // Resumes the banner on every return to the screen.
            adView.resume();
        }
        getApplicationContext();
        // decodeSecret runs before USE_DECRYPTION is read, and the static flag is refreshed on
        // each resume.
        prefs.decodeSecret();
        DecryptionConfig.useDecryption = prefs.getBoolean("USE_DECRYPTION");
    }
}

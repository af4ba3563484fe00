/*
 * Shows a shuffled, scrollable list of picture quotes for the category named by the
 * "MAIN_CATEGORY_NAME" intent extra, and handles taps on each row. onCreate sets up the banner,
 * preferences and toolbar, then either calls loadQuotes or shows the no-internet view, whose retry
 * button calls loadQuotes again. loadQuotes sends "Favourites" to loadFavourites and every other
 * name to fetchQuotes, which reads one Firebase node and hands the result to loadCachedQuotes;
 * that either renders and stores the list, or falls back to stored JSON or one more fetch.
 * setupQuoteList builds the adapter and its click listener, and starts a timer that closes the
 * progress dialog. The list, the session JSON and the share bitmap are passed to other screens
 * through static fields on MainActivity.
 */
package com.galnonia.statusquotes.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.galnonia.statusquotes.R;

import app.adapter.ItemActionListener;
import app.adapter.PictureQuoteAdapter;
import app.listeners.ImageLoadListener;
import app.listeners.PictureQuotesBackClickListener;
import app.listeners.PictureQuotesBannerRunnable;
import app.media.AdsManager;
import app.media.AppUtils;
import app.media.PreferenceStore;
import app.media.ViewUtils;
import app.media.WallpaperUtils;
import model.ImageItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PictureQuotesListActivity extends AppCompatActivity {

    /**
     * Last item tapped in the list. onRequestPermissionsResult uses it to resume a share or
     * download once the permission dialog returns.
     */
    public ImageItem selectedQuote = null;
    /**
     * Raw list of ImageItem. Depending on the path it holds Firebase children, the stored
     * favourites, or a fixed-size Arrays.asList view over the array parsed from stored JSON;
     * shuffling works on all of these because it only sets elements.
     */
    public List quoteImages = null;
    public LinearLayout emptyLayout = null, noInternetLayout = null;
    public AppCompatImageView emptyImageView;
    /**
     * onCreate overwrites this with the intent extra. If the extra is absent the field becomes
     * null, and the equals calls in loadQuotes throw into its catch, which only dismisses the
     * dialog.
     */
    public String mainCategoryName = "";
    public PreferenceStore preferences = null;
    /**
     * Captured once in onCreate and refreshed only by the retry button. fetchQuotes and
     * downloadQuoteImage read this field, while onCreate and loadFavourites check the network
     * again directly.
     */
    public boolean networkAvailable = false;
    public RecyclerView recyclerView = null;
    public PictureQuoteAdapter adapter = null;
    public String screenName;
    /**
     * Read from preferences in onCreate only. The tap handler stores the preference as true but
     * never sets this field, so the hint toast can keep appearing on this screen until it is
     * created again.
     */
    public boolean fullScreenToastShown = false;
    /**
     * Set when fetchQuotes is called with a non-empty node. loadCachedQuotes checks it, so an
     * empty result triggers at most one extra fetch of "quotes".
     */
    public boolean hasRequestedQuotes = false;
    /**
     * extraToastDelay is added to the toast delay in setupQuoteList. fetchQuotes sets it to 1500 when it goes
     * to the network; otherwise it stays 0.
     */
    public int extraToastDelay = 0, fullScreenTapCount = 0;
    /**
     * Shown again by the retry button and by shareQuoteImage. Each path that ends a load, share or
     * failure closes it through AppUtils.dismissSafely.
     */
    public ProgressDialog progressDialog;
    public FrameLayout adViewContainer;
    public AdView adView;
    public FirebaseDatabase quoteService;
    /**
     * Both permissions are always requested as one group: with request code 222 from
     * shareQuoteImage, and through WallpaperUtils with code 111 from downloadQuoteImage.
     */
    public String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public FirebaseAnalytics firebaseAnalytics;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_quotes_list);
        // Used as the screen name on every analytics event logged here.
        screenName = PictureQuotesListActivity.this.getClass().getSimpleName();

        try {
            progressDialog = AppUtils.createProgressDialog(this);

            try {
                // The banner setup has its own try block, so a failure in it is only logged and
                // the rest of onCreate still runs.
                if (AdsManager.bannerEnabled) {
                    adViewContainer = findViewById(R.id.adView_allquoteimages_list);
                    adView = new AdView(this);
                    // post queues the banner runnable on the container's UI message queue, so it
                    // runs after onCreate has returned.
                    adViewContainer.post(new PictureQuotesBannerRunnable(this));
                }
            } catch (Exception ex) {
                AppUtils.logException(ex);
            }

            networkAvailable = AppUtils.isNetworkAvailable(this);
            quoteService = FirebaseDatabase.getInstance();
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            preferences = PreferenceStore.getInstance(getApplicationContext());
            fullScreenToastShown = preferences.getBoolean("KEY_FULL_SCREEN_PICTURE_QUOTE_TOAST");
            fullScreenTapCount = preferences.getInt("KEY_FULL_SCREEN_PICTURE_QUOTE_TAP_COUNT", 0);
            // Resets the shared list before any load. The timer in setupQuoteList reads its size,
            // so leftover items from an earlier visit to this screen cannot trigger the hint
            // toast.
            MainActivity.pendingImageItems = new ArrayList();
            quoteImages = new ArrayList();
            mainCategoryName = getIntent().getStringExtra("MAIN_CATEGORY_NAME");

        } catch (Exception ex) {
            AppUtils.showCustomToast(PictureQuotesListActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(ex);
        }

        try {
            Toolbar toolbar = findViewById(R.id.picturequoteslist_toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitle(mainCategoryName);
            toolbar.setNavigationOnClickListener(new PictureQuotesBackClickListener(PictureQuotesListActivity.this));

            emptyLayout = findViewById(R.id.empty_allquoteimages_layout_id);
            emptyImageView = findViewById(R.id.empty_allquoteimages_image_id);
            // Must come before the offline branch below, because it assigns noInternetLayout,
            // which that branch makes visible.
            setupNoInternetButton();
            // Checks the network again here instead of using networkAvailable.
            if (AppUtils.isNetworkAvailable(this)) {
                loadQuotes();
            } else {
                AppUtils.dismissSafely(progressDialog);
                try {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    // Slides the no-internet image up by 60 pixels over one second, after a 600 ms
                    // delay.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(findViewById(R.id.noInternetImage), "translationY", -60f);
                    objectAnimator.setDuration(1000);
                    objectAnimator.setStartDelay(600);
                    objectAnimator.start();
                } catch (Exception ex) {
                    AppUtils.dismissSafely(progressDialog);
                    AppUtils.logException(ex);
                }
            }
        } catch (Exception ex) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showCustomToast(PictureQuotesListActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(ex);
        }
    }

    /**
     * Favourites come from preferences, yet this path still needs a network connection; without
     * one it only shows the no-network toast. A null or empty favourites list shows the empty
     * view, with its image sliding up 50 pixels.
     */
    public final void loadFavourites() {
        try {
            if (AppUtils.isNetworkAvailable(this)) {
                // Replaces quoteImages with the stored favourites, which setupQuoteList then
                // shuffles in place.
                quoteImages = preferences.getFavourites();
                if (quoteImages != null && quoteImages.size() > 0) {
                    setupQuoteList();
                } else {
                    AppUtils.dismissSafely(progressDialog);
                    emptyLayout.setVisibility(View.VISIBLE);
                    ViewPropertyAnimatorCompat animator = ViewCompat.animate(emptyImageView);
                    animator.translationY(-50f);
                    animator.setStartDelay(750);
                    animator.setDuration(1000);
                    animator.setInterpolator(new DecelerateInterpolator(1.2f));
                    animator.start();
                }
            } else {
                AppUtils.dismissSafely(progressDialog);
                AppUtils.showCustomToast(PictureQuotesListActivity.this, getResources().getString(R.string.no_network_msg), Toast.LENGTH_LONG);
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * node is only tested for being empty. Any non-empty value reads the "quotes" node and sets
     * hasRequestedQuotes. An empty value reads one category taken in turn from
     * WallpaperUtils.pictureCategories.
     */
    public final void fetchQuotes(final String node) {
        try {
            // The session string only decides which branch runs. loadCachedQuotes takes the list
            // from quoteImages if that is non-empty, and otherwise from the KEY_QUOTE_IMAGES_DATA
            // preference.
            if (MainActivity.pictureQuotesJson != null && !MainActivity.pictureQuotesJson.isEmpty()) { // If already we got session data
                loadCachedQuotes();
                AppUtils.logAnalyticsEvent(firebaseAnalytics, screenName, "FIREBASE_DB", "SESSION_COPY");
            } else {
                if (networkAvailable) {
                    extraToastDelay = 1500; // Extra delay before the full screen toast
                    String nodeName = "quotes";
                    // A limit of -1 keeps trailing empty entries, so "a,b," gives three entries,
                    // the last one empty.
                    List<String> categoryList = Arrays.asList(WallpaperUtils.pictureCategories.split(",", -1));
                    String KEY_PICTURE_QUOTE_SET = "";
                    String CURRENT_KEY_PICTURE_QUOTE_SET = "";
                    if (preferences != null) {
                        KEY_PICTURE_QUOTE_SET = preferences.getString("KEY_PICTURE_QUOTE_SET", "");
                    }
                    // Shuffling picks a random category on each fetch. Arrays.asList allows this
                    // because shuffle only sets elements.
                    Collections.shuffle(categoryList);

                    if (categoryList.size() > 0) {
                        for (int i = 0; i < categoryList.size(); i++) {
                            CURRENT_KEY_PICTURE_QUOTE_SET = categoryList.get(i).trim();
                            nodeName = CURRENT_KEY_PICTURE_QUOTE_SET;
                            // Takes the first shuffled entry that differs from the one used last
                            // time, and saves it. Example: the stored value is "b" and the
                            // shuffled order is [b, c, a], so "c" is chosen and stored. If every
                            // entry equals the stored value, as with a single category, the loop
                            // ends on the last entry and nothing is saved.
                            if (!KEY_PICTURE_QUOTE_SET.equals(CURRENT_KEY_PICTURE_QUOTE_SET)) {
                                preferences.putString("KEY_PICTURE_QUOTE_SET", CURRENT_KEY_PICTURE_QUOTE_SET);
                                break;
                            }
                        }
                    }

                    String categoryName = "";
                    // When node is non-empty the rotation above has still run and may have changed
                    // the stored category, but "quotes" is read instead.
                    if (!node.isEmpty()) {
                        hasRequestedQuotes = true;
                        categoryName = "quotes";
                    } else {
                        categoryName = nodeName;
                    }

                    // This is false only when the chosen entry trims to an empty string, because
                    // both other sources are non-null literals or split results.
                    if (categoryName != null && !categoryName.isEmpty()) {
                        // A single-value listener fires once with the current data and does not
                        // stay subscribed to later changes.
                        quoteService.getReference(categoryName).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // Each child is one picture quote. loadCachedQuotes shows them,
                                // copies them into MainActivity.pendingImageItems and stores them
                                // under KEY_QUOTE_IMAGES_DATA and in the session string.
                                quoteImages = new ArrayList();
                                for (DataSnapshot child : dataSnapshot.getChildren()) {
                                    // Children that map to null are skipped. If the node has no
                                    // children, quoteImages stays empty and loadCachedQuotes falls
                                    // back.
                                    ImageItem imageItem = child.getValue(ImageItem.class);
                                    if (imageItem != null) {
                                        quoteImages.add(imageItem);
                                    }
                                }
                                loadCachedQuotes();
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // Falls back to the stored JSON, or to one more fetch of "quotes".
                                AppUtils.logException(databaseError.toException());
                                loadCachedQuotes();
                            }
                        });
                    } else {
                        AppUtils.dismissSafely(progressDialog);
                        AppUtils.showCustomToast(PictureQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                    }

                } else {
                    AppUtils.dismissSafely(progressDialog);
                    AppUtils.showCustomToast(PictureQuotesListActivity.this, getResources().getString(R.string.no_network_msg), Toast.LENGTH_LONG);
                }
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * The retry listener is attached here even when the network is up, so the button works
     * whenever the no-internet view is shown later.
     */
    public final void setupNoInternetButton() {
        try {
            noInternetLayout = findViewById(R.id.articleListNoInternetLayout);
            MaterialButton noInternetTryagainButton = findViewById(R.id.noInternetTryagainButton);
            noInternetTryagainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.vibrateNormal(PictureQuotesListActivity.this);
                    // Refreshes the shared flag so that fetchQuotes, called through loadQuotes
                    // below, sees the current state.
                    networkAvailable = AppUtils.isNetworkAvailable(PictureQuotesListActivity.this);
                    if (networkAvailable) {
                        if (noInternetLayout != null && noInternetLayout.getVisibility() == View.VISIBLE) {
                            ViewUtils.hideView(noInternetLayout); // Hide No Internet view
                        }
                        // Shows the dialog again because the offline path closed it; each
                        // loadQuotes path that ends closes it.
                        progressDialog.show();
                        loadQuotes();
                    } else {
                        AppUtils.showCustomToast(PictureQuotesListActivity.this, getResources().getString(R.string.no_quotes_data_network_msg), Toast.LENGTH_LONG);
                    }
                }
            });
        } catch (Exception ex) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showCustomToast(PictureQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(ex);
        }

    }

    /**
     * Only "Favourites" takes a different path. The three named categories and any other name all
     * call fetchQuotes(""); for example "Latest Quotes" and "Motivation" both read a rotated
     * category node.
     */
    public final void loadQuotes() {
        try {
            if (mainCategoryName.equals("Picture Quotes") || mainCategoryName.equals("Latest Quotes") || mainCategoryName.equals("Random"))
                fetchQuotes("");
            else if (mainCategoryName.equals("Favourites"))
                loadFavourites();
            else fetchQuotes("");
        } catch (Exception ex) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(ex);
        }

    }

    /**
     * Trace from an empty Firebase read with nothing stored: quoteImages is empty and the
     * preference is missing, so fetchQuotes("quotes") runs and sets hasRequestedQuotes. If that
     * read is also empty, this method reaches the final branch and shows the error toast. A
     * non-empty read of 20 items instead renders them and saves all 20 as JSON.
     */
    public final void loadCachedQuotes() {
        try {
            if (quoteImages != null && quoteImages.size() > 0) { // If already we got session data

                // This must run before serializing, because setupQuoteList shuffles quoteImages
                // and copies them into MainActivity.pendingImageItems, which is what gets stored below.
                setupQuoteList();
                Gson gson = new Gson();
                // The JSON follows the shuffled order of MainActivity.pendingImageItems.
                String graphEntryJSONList = gson.toJson(MainActivity.pendingImageItems);
                preferences.putString("KEY_QUOTE_IMAGES_DATA", graphEntryJSONList);
                // With the session string set, later calls to fetchQuotes in the same process take
                // the session branch instead of reading Firebase.
                MainActivity.pictureQuotesJson = graphEntryJSONList;

            } else {
                String jsonString = preferences.getString("KEY_QUOTE_IMAGES_DATA", null);
                if (jsonString != null && !jsonString.isEmpty()) {
                    final Gson gson = new Gson();
                    // Gson parses the stored JSON into an array. Arrays.asList wraps it without
                    // copying into a fixed-size list, which setupQuoteList can shuffle but not
                    // resize.
                    ImageItem[] imgQuoteLIst = gson.fromJson(jsonString, ImageItem[].class);
                    quoteImages = Arrays.asList(imgQuoteLIst);

                    setupQuoteList();
                    AppUtils.logAnalyticsEvent(firebaseAnalytics, screenName, "FIREBASE_DB", "SHARED_PREFS");
                } else if (!hasRequestedQuotes) { // Again reload quotes if not worked
                    fetchQuotes("quotes");
                } else {
                    AppUtils.dismissSafely(progressDialog);
                    AppUtils.showCustomToast(PictureQuotesListActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
                }

            }

        } catch (Exception ex) {
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showCustomToast(PictureQuotesListActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
        }
    }

    /**
     * quoteImages must be non-null here; null throws into the catch, which only dismisses the
     * dialog. The list is shuffled in place on every call, so positions passed on always refer to
     * MainActivity.pendingImageItems.
     */
    public final void setupQuoteList() {
        try {
            // An empty list skips the adapter setup, so an earlier adapter, if any, stays in
            // place.
            if (quoteImages.size() > 0) {
                Collections.shuffle(quoteImages);
                // Copies the list, not the items. Favourite flags changed through
                // MainActivity.pendingImageItems therefore change the same ImageItem objects that
                // quoteImages holds.
                MainActivity.pendingImageItems = new ArrayList<>(quoteImages);

                recyclerView = findViewById(R.id.recycler_allquoteimages_list_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                // Builds a new adapter on each call, backed by the shared static list that the
                // detail screen indexes with STORY_POS.
                adapter = new PictureQuoteAdapter(this, MainActivity.pendingImageItems);
                recyclerView.setAdapter(adapter);
                adapter.clickListener = new ItemActionListener() {
                    @Override
                    public void onItemAction(View view, int position, Object data) {
                        AppUtils.vibrateNormal(PictureQuotesListActivity.this);
                        // Assumes the adapter passes the row's ImageItem as data.
                        selectedQuote = (ImageItem) data;
                        int imagePosition = 0;
                        final int selectedItemId = selectedQuote.getId();

                        try {
                            // Finds the tapped item by id in MainActivity.pendingImageItems, not by adapter
                            // position. If no id matches, imagePosition stays 0 and the first item
                            // is used. With duplicate ids, the first match wins.
                            for (int pos = 0, listSize = MainActivity.pendingImageItems.size(); pos < listSize; pos++) {
                                ImageItem tempItem = (ImageItem) MainActivity.pendingImageItems.get(pos);
                                if (tempItem.getId() == selectedItemId) {
                                    imagePosition = pos;
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            AppUtils.logException(ex);
                        }

                        String analyticsAction = "";
                        // Counted for every action. Favourite, share and download each count once
                        // more further down, so those actions add two in total.
                        AdsManager.incrementClickCount();

                        // The action is chosen by the id of the child view that was tapped. Any id
                        // not matched below is treated as a tap on the whole image.
                        if (view.getId() == R.id.detail_quote_img_reload_id) {

                            analyticsAction = "PIC_RELOAD";
                            View quoteView = recyclerView.findViewHolderForAdapterPosition(position).itemView;
                            AppCompatImageView quoteImageView = quoteView.findViewById(R.id.detail_quote_img_background_id);
                            AppCompatImageView reloadImageView = quoteView.findViewById(R.id.detail_quote_img_reload_id);

                            try {
                                // Reloads the row image with a 15 second timeout. A 10% size
                                // thumbnail loads first, the error and placeholder drawables cover
                                // failure and loading, and ImageLoadListener receives the reload
                                // icon.
                                String imageUrl = AppUtils.getSpacesUrl(selectedQuote.getP());
                                Glide.with(PictureQuotesListActivity.this)
                                        .load(imageUrl)
                                        .timeout(15000)
                                        .error(R.drawable.image_error_placeholder_pic_quotes)
                                        .placeholder(R.drawable.image_placeholder)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .thumbnail(0.1f)
                                        .listener(new ImageLoadListener(reloadImageView))
                                        .into(quoteImageView);

                            } catch (Exception ex) {
                                AppUtils.logException(ex);
                            }

                        } else if (view.getId() == R.id.bookmark_layout) {

                            analyticsAction = "PIC_FAVOURITE";
                            View detailView = recyclerView.findViewHolderForAdapterPosition(position).itemView;
                            ImageView favImg = detailView.findViewById(R.id.detail_row_image_favourite);

                            try {
                                // Check image selected or not
                                if (MainActivity.pendingImageItems != null && MainActivity.pendingImageItems.get(imagePosition) != null) {
                                    ImageItem newQuoteImage = (ImageItem) MainActivity.pendingImageItems.get(imagePosition);
                                    if (newQuoteImage != null) {
                                        newQuoteImage.toString();

                                        // The flag is a "0"/"1" string: "0" becomes "1", and any
                                        // other value becomes "0". A null flag throws into the
                                        // catch below, which shows the error toast.
                                        String curIsFav = newQuoteImage.getFavourite();
                                        if (curIsFav.equals("0"))
                                            curIsFav = "1";
                                        else curIsFav = "0";

                                        newQuoteImage.setFavourite(curIsFav);
                                        AppUtils.showCustomToast(PictureQuotesListActivity.this, curIsFav.equals("1") ? getString(R.string.add_to_fav_toast) : getString(R.string.remove_to_fav_toast), Toast.LENGTH_SHORT);
                                        // Update favourite icon
                                        if (favImg != null) {
                                            if (curIsFav.equals("1")) {
                                                favImg.setImageResource(R.drawable.favorite1);
                                                preferences.addFavourite(PictureQuotesListActivity.this, selectedQuote);
                                                // The rating dialog is only considered when a
                                                // favourite is added, never when one is removed.
                                                AppUtils.showRatingDialogWhenReady(PictureQuotesListActivity.this, preferences, progressDialog, firebaseAnalytics);
                                            } else {
                                                favImg.setImageResource(R.drawable.favorite0);
                                                preferences.removeFavourite(PictureQuotesListActivity.this, selectedQuote);
                                            }
                                        }
                                    }
                                } else {
                                    AppUtils.showCustomToast(PictureQuotesListActivity.this, PictureQuotesListActivity.this.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                                }
                            } catch (Exception ex) {
                                AppUtils.showCustomToast(PictureQuotesListActivity.this, PictureQuotesListActivity.this.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                                AppUtils.logException(ex);
                                AppUtils.dismissSafely(progressDialog);
                            }
                            AdsManager.incrementClickCount();
                            // After a favourite toggle, AdsManager.finishWithAd runs unless
                            // MainActivity.skipAdOnFavourite is set.
                            if (!MainActivity.skipAdOnFavourite) {
                                AdsManager.finishWithAd(PictureQuotesListActivity.this, false);
                            }

                        } else if (view.getId() == R.id.share_layout) {

                            analyticsAction = "PIC_SHARE";
                            shareQuoteImage(selectedQuote);
                            AdsManager.incrementClickCount();

                        } else if (view.getId() == R.id.download_layout) {

                            analyticsAction = "PIC_DOWNLOAD";
                            shareQuoteImage(selectedQuote); // Same as share
                            AdsManager.incrementClickCount();

                        } else { // when whole quote image clicked

                            if (selectedQuote != null) {

                                Intent imageIntent = new Intent(PictureQuotesListActivity.this, DetailQuoteImageActivity.class);
                                // STORY_POS is the index found in MainActivity.pendingImageItems by id, not the
                                // adapter position.
                                imageIntent.putExtra("STORY_POS", imagePosition);
                                startActivity(imageIntent);

                                analyticsAction = "PIC_OPEN_VIEW";
                            }

                            // The counter starts from the stored value. Starting at 0, taps one to
                            // six see 0 to 5; the seventh sees 6, which is greater than 5, so the
                            // preference is stored. The counter keeps rising and is saved on every
                            // tap, even when selectedQuote is null.
                            if (!fullScreenToastShown && fullScreenTapCount > 5) {
                                preferences.putBoolean("KEY_FULL_SCREEN_PICTURE_QUOTE_TOAST", true);
                            }
                            fullScreenTapCount++;
                            preferences.putInt("KEY_FULL_SCREEN_PICTURE_QUOTE_TAP_COUNT", fullScreenTapCount);

                        }


                        // Opening with a null selectedQuote leaves the action empty, so no event
                        // is logged.
                        if (!analyticsAction.isEmpty()) {
                            AppUtils.logAnalyticsEvent(firebaseAnalytics, screenName, "LIST_IMAGE_QUOTES", analyticsAction);
                        }
                    }
                };

            } else {
                AppUtils.dismissSafely(progressDialog);
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
            AppUtils.dismissSafely(progressDialog);
        }

        // The timer runs even when the list is empty or setup threw, and it also dismisses the
        // dialog as a last resort. The delay is AppUtils.defaultDelay plus extraToastDelay, so it is 1500 ms
        // longer after a network fetch.
        Handler toastHandler = new Handler();
        // The no-argument Handler posts to the looper of the calling thread, which here is the UI
        // thread, whether the call comes from onCreate or from a Firebase callback.
        toastHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.dismissSafely(progressDialog);
                // This method will be executed once the timer is over
                if (!fullScreenToastShown && (MainActivity.pendingImageItems.size() > 0)) {
                    AppUtils.showCustomToast(PictureQuotesListActivity.this, getResources().getString(R.string.fullScreen_mode_toast), Toast.LENGTH_LONG);
                }

            }
        }, AppUtils.defaultDelay + extraToastDelay);

    }

    /**
     * If either storage permission is missing, both are requested with code 222 and nothing else
     * happens; onRequestPermissionsResult calls this again with selectedQuote. Otherwise the image
     * is loaded as a bitmap and QuotePreviewActivity is opened with FROM set to "PICTURE_QUOTE".
     */
    public final void shareQuoteImage(final ImageItem selectedImage) {
        try {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, storagePermissions, 222);
            } else {
                progressDialog.show();
                // Counts each share that passes the permission check, before the image has loaded.
                AdsManager.adRequestCount++;
                String url = AppUtils.getSpacesUrl(selectedImage.getP());
                RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().load(url);
                requestBuilder.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        Bitmap image = resource;
                        try {
                            // The bitmap reaches QuotePreviewActivity through this static field,
                            // not through the intent.
                            MainActivity.cachedBitmap = image;
                            AppUtils.dismissSafely(progressDialog);
                            try {
                                Intent previewIntent = new Intent(PictureQuotesListActivity.this, QuotePreviewActivity.class);
                                previewIntent.putExtra("FROM", "PICTURE_QUOTE");
                                PictureQuotesListActivity.this.startActivity(previewIntent);
                            } catch (Exception ex) {
                                AppUtils.logException(ex);
                            }
                        } catch (Exception ex) {
                            AppUtils.dismissSafely(progressDialog);
                            AppUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // Closes the dialog if Glide clears the request before it delivers a
                        // bitmap.
                        AppUtils.dismissSafely(progressDialog);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        AppUtils.dismissSafely(progressDialog);
                        AppUtils.showCustomToast(PictureQuotesListActivity.this, PictureQuotesListActivity.this.getString(R.string.error_msg), Toast.LENGTH_SHORT);
                    }
                });
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    /**
     * Reached from onRequestPermissionsResult with code 111. A null image returns at once, without
     * closing the dialog or showing a toast.
     */
    public final void downloadQuoteImage(ImageItem selectedImage) {
        try {
            if (networkAvailable) {
                if (selectedImage == null) {
                    return;
                }
                int REQ_CODE = 111;

                // The 111 passed here must match the branch in onRequestPermissionsResult that
                // calls this method again after the permission is granted.
                if (WallpaperUtils.checkStoragePermission(PictureQuotesListActivity.this, REQ_CODE, storagePermissions))
                    WallpaperUtils.shareImage(this, selectedImage.getP(), progressDialog);
            } else {
                AppUtils.dismissSafely(progressDialog);
                AppUtils.showCustomToast(PictureQuotesListActivity.this, getResources().getString(R.string.no_network_msg), Toast.LENGTH_LONG);
            }
        } catch (Exception ex) {
            AppUtils.showCustomToast(PictureQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(ex);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            int arrLen = grantResults.length;
            // Both permissions are requested together, and each must be granted. An empty
            // grantResults, as on a cancelled request, does nothing.
            if (WallpaperUtils.allGranted(grantResults)) {
                // The request code picks which action to resume; both use selectedQuote as it was
                // when the permission dialog opened.
                if (requestCode == 111) {
                    downloadQuoteImage(selectedQuote);
                } else if (requestCode == 222) {
                    shareQuoteImage(selectedQuote);
                }
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            // With banners enabled, leaving this screen goes through AdsManager.finishWithAd. If
            // that throws, the catch still calls finish.
            if (AdsManager.bannerEnabled) {
                AdsManager.incrementClickCount();
                AdsManager.finishWithAd(PictureQuotesListActivity.this, true);
            } else {
                finish();
            }

        } catch (Exception ex) {
            finish();
            AppUtils.logException(ex);
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // adView is null when banners are disabled or their setup threw.
        if (adView != null)
            adView.destroy();

        // Drops the reference to the adapter, which holds this activity and the shared list.
        if (adapter != null) {
            adapter = null;
        }
    }

    @Override
    public final void onPause() {
        // Pauses the banner before the activity pauses, matching onResume, which resumes it after
        // super.onResume.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
        preferences.decodeSecret();
    }
}

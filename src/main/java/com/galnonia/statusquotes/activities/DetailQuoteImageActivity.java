/*
 * Runs a detail screen that pages through the image quotes in the static list
 * MainActivity.pendingImageItems and acts on the page being shown. onCreate reads the start index
 * from the Intent, builds the pager through setupPager and then sets the favourite icon for that
 * first page. After that, the page listener moves currentPosition and the favourite icon together.
 * Share and download both go through openImagePreview, which needs storage permission, loads the
 * full bitmap with Glide and passes it to QuotePreviewActivity through MainActivity.cachedBitmap.
 * A permission prompt returns through onRequestPermissionsResult, which retries the preview. The
 * banner AdView exists only when AdsManager.bannerEnabled, and it follows the activity's pause,
 * resume and destroy calls.
 */
package com.galnonia.statusquotes.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.statusquotes.R;

import java.util.Objects;

import app.listeners.AuthorLinkListener;
import app.listeners.AdLoadTask;
import app.listeners.CreditCloseListener;
import app.listeners.DismissProgressTask;

import app.media.AdsManager;
import app.media.AppUtils;
import app.media.DampedCosineInterpolator;
import app.media.PreferenceStore;
import app.media.WallpaperUtils;

import model.ImageItem;

/**
 * Shows the image quotes held in MainActivity.pendingImageItems in a ViewPager. currentPosition follows
 * the selected page and is the index every action reads. The favourite button's tag mirrors its
 * drawable, so the two are always set together.
 */
public class DetailQuoteImageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used as the fallback when the Intent has no "STORY_POS" extra, so the screen then opens on
     * the first item.
     */
    public static final int DEFAULT_INDEX = 0;
    public AppCompatImageView previousButton;
    public AppCompatImageView favouriteButton;
    public AppCompatImageView downloadButton;
    public AppCompatImageView shareButton;
    public AppCompatImageView nextButton;
    public AppCompatImageView backButton;
    public AppCompatImageView popupMenuButton;
    public AppCompatImageView refreshButton;
    /**
     * Created at the start of onCreate. openImagePreview and reloadImage show it, and the Glide
     * callbacks and the delayed DismissProgressTask dismiss it.
     */
    public ProgressDialog progressDialog = null;
    public PreferenceStore prefs = null;
    public int currentPosition;
    public ViewPager viewPager = null;
    /**
     * Holds the stored KEY_SWIPE_QUOTE_TOAST value as read in onCreate. onPageSelected writes the
     * preference but leaves this field unchanged, so the toast is suppressed only on later
     * launches.
     */
    public boolean swipeToastShown = false;
    /**
     * showCreditDialog overwrites this with the current item's getAu() only when the author name
     * is non-empty; otherwise it keeps its previous value.
     */
    public String authorUrl = "";
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Passed as the screen name on every analytics event logged from this activity.
     */
    public String screenName = getClass().getSimpleName();
    public AdView adView;
    public FrameLayout adContainer;
    /**
     * The order here is READ then WRITE. onRequestPermissionsResult takes the granted branch only
     * when both are granted.
     */
    public String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Work is split into two try blocks so that a failure while creating the dialog, ad, prefs or
     * analytics still lets the views and pager be wired up. Each block shows the error toast and
     * dismisses the dialog on failure.
     */
    @Override
    public final void onCreate(Bundle i) {
        super.onCreate(i);
        setContentView(R.layout.activity_detail_quote_image);

        try {
            // Create progress dialog
            progressDialog = AppUtils.createProgressDialog(this);

            // network Check
            AppUtils.isNetworkAvailable(this);

            try {
                if (AdsManager.bannerEnabled) {
                    // The container and AdView are created only when banners are enabled;
                    // otherwise adView stays null, which is why the lifecycle methods check it.
                    adContainer = findViewById(R.id.adView_image_quote_detail);
                    adView = new AdView(this);
                    // Posting the AdLoadTask to the container's queue makes it run later on the
                    // main thread, after onCreate has returned.
                    adContainer.post(new AdLoadTask(this));
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            // current post
            currentPosition = getIntent().getIntExtra("STORY_POS", DEFAULT_INDEX);
            // The application context is used so the preference store does not hold on to this
            // activity.
            prefs = PreferenceStore.getInstance(getApplicationContext());
            swipeToastShown = prefs.getBoolean("KEY_SWIPE_QUOTE_TOAST");
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        } catch (Exception e) {
            AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }

        try {
            /** Initialise */
            RelativeLayout actionBarLayout = findViewById(R.id.quoteImageRelativelayoutid);
            LinearLayout bottomButtonLayout = findViewById(R.id.quote_detail_bottom_buttons_layout);
            backButton = findViewById(R.id.quote_detail_backbutton);
            popupMenuButton = findViewById(R.id.right_quote_detail_popup_menu_id);
            refreshButton = findViewById(R.id.right_quote_detail_refresh);
            favouriteButton = findViewById(R.id.button_favouriteid);
            downloadButton = findViewById(R.id.button_downloadid);
            shareButton = findViewById(R.id.button_share_id);
            previousButton = findViewById(R.id.button_previous_id);
            nextButton = findViewById(R.id.button_next_id);

            /** Set Actions */
            favouriteButton.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            previousButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            popupMenuButton.setOnClickListener(this);
            refreshButton.setOnClickListener(this);

            /** setup view pager */
            setupPager();

            // if not toast displayed and not only one card
            if (!swipeToastShown && MainActivity.pendingImageItems != null && MainActivity.pendingImageItems.size() > 1) {
                AppUtils.showCustomToast(this, getResources().getString(R.string.swipe_toast), Toast.LENGTH_LONG);
            }

            // The progress dialog is dismissed after AppUtils.defaultDelay by a posted task, not
            // at the end of onCreate.
            new Handler().postDelayed(new DismissProgressTask(this), AppUtils.defaultDelay);

            /** favorite */
            ImageItem imageItem = (ImageItem) MainActivity.pendingImageItems.get(currentPosition);

            // favourite
            if (prefs.isFavourite(imageItem)) {
                favouriteButton.setImageResource(R.drawable.favorite1);
                favouriteButton.setTag(R.drawable.favorite1);
            } else {
                favouriteButton.setImageResource(R.drawable.favorite0);
                favouriteButton.setTag(R.drawable.favorite0);
            }

            AdsManager.finishWithAd(this, false);

        } catch (Exception e) {
            AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Loads the current item's full bitmap and opens the preview. If WRITE and READ storage are
     * not both granted, it asks for them with request code 222 instead, and
     * onRequestPermissionsResult calls this method again once they are granted.
     */
    public final void openImagePreview() {
        try {

            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(DetailQuoteImageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // open Progress Dialog
                progressDialog.show();
                // count api calling
                AdsManager.adRequestCount++;
                // bitmap fetching
                String picUrl = AppUtils.getSpacesUrl(((ImageItem) MainActivity.pendingImageItems.get(currentPosition)).getP());

                // glide impl
                RequestBuilder<Bitmap> bitmapRequest = Glide.with(this).asBitmap().load(picUrl);

                // The loaded bitmap goes to QuotePreviewActivity through the static
                // MainActivity.cachedBitmap, not the Intent. It is stored before the activity is
                // started. Every callback dismisses the progress dialog, but only the error path
                // also shows a toast.
                bitmapRequest.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            MainActivity.cachedBitmap = resource;
                            AppUtils.dismissSafely(progressDialog);

                            // open the quote preview screen
                            Context context = DetailQuoteImageActivity.this;
                            try {
                                Intent intent = new Intent(context, QuotePreviewActivity.class);
                                intent.putExtra("FROM", "PICTURE_QUOTE");
                                context.startActivity(intent);
                            } catch (Exception e) {
                                AppUtils.showCustomToast(context, context.getString(R.string.error_msg), Toast.LENGTH_SHORT);
                                AppUtils.logException(e);
                            }
                        } catch (Exception e) {
                            AppUtils.dismissSafely(progressDialog);
                            AppUtils.logException(e);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        AppUtils.dismissSafely(progressDialog);
                        AppUtils.showCustomToast(DetailQuoteImageActivity.this, DetailQuoteImageActivity.this.getString(R.string.error_msg), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        AppUtils.dismissSafely(progressDialog);
                    }
                });

            } else {
                ActivityCompat.requestPermissions(this, permissions,
                        222);
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Reloads the visible page's image in place. It finds that page by the "View" + index tag that
     * instantiateItem sets, because the adapter's imageView field points only at the most recently
     * created page.
     */
    public final void reloadImage() {
        try {
            int position = viewPager.getCurrentItem();
            // com position

            ViewGroup viewGroup = viewPager.findViewWithTag("View" + viewPager.getCurrentItem());
            AppCompatImageView imageView = viewGroup.findViewById(R.id.detail_quote_main_background_id);

            // The URL comes from currentPosition, which onPageSelected keeps equal to
            // viewPager.getCurrentItem().
            if (MainActivity.pendingImageItems != null && MainActivity.pendingImageItems.get(currentPosition) != null) {
                progressDialog.show();

                // pic url
                String picUrl = AppUtils.getSpacesUrl(((ImageItem) MainActivity.pendingImageItems.get(currentPosition)).getP());

                // The load gives up after 15000 ms and loads a 0.1-scale thumbnail first. Both
                // listener methods return false, so Glide still puts the result or the error
                // placeholder into imageView after the dialog is dismissed.
                Glide.with(this)
                        .load(picUrl)
                        .timeout(15000)
                        .error(R.drawable.image_error_placeholder_pic_quotes) // Error placeholder
                        .placeholder(R.drawable.image_placeholder)            // Loading placeholder
                        .thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(new RequestListener<Drawable>() {
                            // Image load complete
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                return false;
                            }

                            // Image load exception
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                AppUtils.dismissSafely(progressDialog);
                                return false;
                            }
                        })
                        .into(imageView);
            }

        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }

    }

    /**
     * Attaches an ImagePagerAdapter and opens it at currentPosition. The registered listener then
     * handles every later page change: it moves currentPosition, refreshes the favourite icon and
     * its tag, marks the swipe hint as seen, and calls the ad hooks.
     */
    public final void setupPager() {
        try {
            viewPager = findViewById(R.id.quote_detail_viewpager);
            ImagePagerAdapter adapter = new ImagePagerAdapter();
            viewPager.setAdapter(adapter);
            // This runs before the listener is added, so moving to the start page triggers none of
            // the listener's side effects.
            viewPager.setCurrentItem(currentPosition);

            ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // no-op
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // no-op
                }

                @Override
                public void onPageSelected(int i) {
                    currentPosition = i;

                    ImageItem imageItem = (ImageItem) MainActivity.pendingImageItems.get(currentPosition);
                    int favImg = R.drawable.favorite0;

                    if (prefs.isFavourite(imageItem)) {
                        favImg = R.drawable.favorite1;
                    }
                    favouriteButton.setImageResource(favImg);
                    favouriteButton.setTag(favImg);
                    // if not toast displayed
                    if (!swipeToastShown) {
                        prefs.putBoolean("KEY_SWIPE_QUOTE_TOAST", true);
                    }

                    // Every page change, whether by swipe or by the arrow buttons, calls the ad
                    // hook and adds to the click count.
                    AdsManager.finishWithAd(DetailQuoteImageActivity.this, false);
                    AdsManager.incrementClickCount();
                }
            };

            // register the page change listener
            viewPager.addOnPageChangeListener(pageChangeListener);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Each tap vibrates and bounces the view, then branches on the view id. Only branches that set
     * action log the shared analytics event at the end; back and popup log nothing there, and
     * refresh logs its own event.
     */
    @Override
    public void onClick(View view) {
        String action = "";


        try {
            // vibrate
            AppUtils.vibrateNormal(this);

            if (view != null) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
                animation.setInterpolator(new DampedCosineInterpolator());
                view.startAnimation(animation);
            }
            // A null view skips the animation but throws here. The catch then shows the error
            // toast.
            // Resource ids are not constants in this build, so the ids are compared in an if chain.
            int id = view.getId();
            if (id == R.id.quote_detail_backbutton) {
                    // back
                    onBackPressed();

            } else if (id == R.id.button_previous_id) {
                    // previous
                    int previousItem = viewPager.getCurrentItem() - 1;
                    // Going back from the first page wraps to the last one; with 5 items, index 0
                    // - 1 = -1 becomes 4.
                    previousItem = (previousItem < 0) ? MainActivity.pendingImageItems.size() - 1 : previousItem;
                    viewPager.setCurrentItem(previousItem);
                    action = "LEFT_BUTTON";

            } else if (id == R.id.button_next_id) {
                    // next
                    int nextItem = viewPager.getCurrentItem() + 1;
                    // Going forward from the last page wraps to the first one; with 5 items, index
                    // 4 + 1 = 5 is past 4, so it becomes 0.
                    nextItem = (nextItem > MainActivity.pendingImageItems.size() - 1) ? 0 : nextItem;
                    viewPager.setCurrentItem(nextItem);
                    action = "RIGHT_BUTTON";

            } else if (id == R.id.button_share_id) {
                    // open image preview for sharing
                    AdsManager.incrementClickCount();
                    openImagePreview();

                    action = "PIC_SHARE";

            } else if (id == R.id.button_downloadid) {
                    // open image preview for download
                    AdsManager.incrementClickCount();
                    openImagePreview();

                    action = "PIC_DOWNLOAD";

            } else if (id == R.id.button_favouriteid) {
                    // favourite
                    AdsManager.incrementClickCount();
                    toggleFavourite();

                    // When MainActivity.skipAdOnFavourite is set, the favourite tap skips the ad
                    // hook but still counts as a click.
                    if (!MainActivity.skipAdOnFavourite) {
                        AdsManager.finishWithAd(this, false);
                    }
                    action = "PIC_FAVOURITE";
            } else if (id == R.id.right_quote_detail_popup_menu_id) {
                    // popup menu
                    showPopupMenu(view);
            } else if (id == R.id.right_quote_detail_refresh) {
                    // refresh
                    AdsManager.finishWithAd(this, false);

                    reloadImage();


                    AppUtils.logAnalyticsEvent(firebaseAnalytics, screenName, "DETAIL_IMAGE_QUOTE", "RELOAD IMAGE");
            }

            //check empty action
            if (!action.isEmpty()) {
                AppUtils.logAnalyticsEvent(firebaseAnalytics, screenName, "DETAIL_IMAGE_QUOTE", action);
            }

        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
        }
    }

    /**
     * Decides between adding and removing from the favourite button's tag, not by asking prefs.
     * This works because every place that sets the icon also sets the tag. A tag of favorite1
     * removes the item and ends on favorite0; any other tag adds it, ends on favorite1 and may
     * show the rating dialog.
     */
    public final void toggleFavourite() {
        try {
            // fav
            ImageItem item = (ImageItem) MainActivity.pendingImageItems.get(currentPosition);
            String added = "0";

            // The tag is always set to an int drawable id before this runs, so the cast holds
            // after onCreate has succeeded.
            if ((int) favouriteButton.getTag() == R.drawable.favorite1) {
                // 1 perform remove operation
                prefs.removeFavourite(this, item);
            } else {
                Objects.toString(item);
                prefs.addFavourite(this, item);
                added = "1";
            }

            AppUtils.showCustomToast(
                    this,
                    added.equals("1") ? getString(R.string.add_to_fav_toast) : getString(R.string.remove_to_fav_toast),
                    Toast.LENGTH_SHORT
            );

            if (added.equals("1")) { // if newly added then 1 else 0 - removed
                // Change the button appearance
                favouriteButton.setImageResource(R.drawable.favorite1);
                favouriteButton.setTag(R.drawable.favorite1);
                // rate app dialog
                AppUtils.showRatingDialogWhenReady(this, prefs, progressDialog, firebaseAnalytics);
            } else {
                favouriteButton.setImageResource(R.drawable.favorite0);
                favouriteButton.setTag(R.drawable.favorite0);
            }

        } catch (Exception e) {
            AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }


    /**
     * Any denial shows a hint only for request codes 111 and 222. When all are granted, 222 calls
     * openImagePreview again, and 111 rechecks through WallpaperUtils before sharing the current
     * item's getP() value.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (!WallpaperUtils.allGranted(grantResults)) { //permission was not granted
            if (requestCode == 111 || requestCode == 222) { // and handle accordingly
                AppUtils.showCustomToast(this, getResources().getString(R.string.permission_grant_info_msg), Toast.LENGTH_LONG);
            }
        } else { // permission granted
            if (requestCode == 111) {
                // storage permission granted
                try {
                    // The check is made again here, and shareImage runs only if
                    // WallpaperUtils.checkStoragePermission reports access.
                    if (WallpaperUtils.checkStoragePermission(DetailQuoteImageActivity.this, 111, this.permissions)) {
                        WallpaperUtils.shareImage(DetailQuoteImageActivity.this, ((ImageItem) MainActivity.pendingImageItems.get(currentPosition)).getP(), progressDialog);
                    }
                } catch (Exception e) {
                    AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                    AppUtils.logException(e);
                }
            } else if (requestCode == 222) {
                // storage permission granted
                openImagePreview();
            }
        }
    }

    /**
     * With banners enabled, leaving the screen goes through AdsManager.finishWithAd with true
     * instead of a plain finish(). If that throws, the activity still finishes.
     */
    @Override
    public final void onBackPressed() {
        try {
            if (AdsManager.bannerEnabled) { // Ad Enabled
                AdsManager.finishWithAd(this, true);
                AdsManager.incrementClickCount();

            } else { // Ad not enabled
                finish();
            }
        } catch (Exception e) {
            finish();
            // exception
            AppUtils.logException(e);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // adView is created only when banners are enabled in onCreate, so every lifecycle call
        // checks for null.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pausing and resuming the banner along with the activity keeps it in step with the
        // screen's visibility.
        if (adView != null) {
            adView.pause();
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        prefs.decodeSecret();

    }


    /**
     * Only the info entry does anything: it opens the credit dialog and logs OPEN_CREDIT_INFO.
     * Returning false leaves the click unconsumed.
     */
    public void showPopupMenu(View view) {
        try {
            // create pop
            PopupMenu popup = new PopupMenu(this, view);
            popup.inflate(R.menu.right_menu_options);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    AppUtils.vibrateNormal(DetailQuoteImageActivity.this);

                    if (item.getItemId() == R.id.rightmenu_info) {
                            if (item.getItemId() == R.id.rightmenu_info) {
                                showCreditDialog();
                            }
                            AppUtils.logAnalyticsEvent(firebaseAnalytics, screenName, "CREDIT", "OPEN_CREDIT_INFO");
                    }
                    return false;
                }
            });
            popup.show();

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Builds the credit dialog for the item at currentPosition. The author line shows only when
     * getA() is non-empty, and it is underlined through Html.fromHtml when getAu() is also
     * non-empty.
     */
    private void showCreditDialog() {
        try {
            // Custom dialog
            Dialog dialog = new Dialog(DetailQuoteImageActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_credit_insta);

            // set animation to layout
            dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

            // initialise credits
            TextView creditTxt = dialog.findViewById(R.id.credits_txt_author);
            TextView creditImgId = dialog.findViewById(R.id.credits_img_id);

            // get image item - credit details
            ImageItem imageItem = (ImageItem) MainActivity.pendingImageItems.get(currentPosition);

            // image id
            int id = imageItem.id;

            // check the author name if not empty then show the author name
            if (!imageItem.getA().isEmpty()) { // author name
                String authorName = imageItem.getA();
                authorUrl = imageItem.getAu();

                if (!authorUrl.isEmpty()) { // author url exists then underline the author name
                    authorName = "<u>" + authorName + "</u>";
                }
                creditTxt.setText(Html.fromHtml(authorName));
                creditTxt.setMovementMethod(LinkMovementMethod.getInstance());
                creditTxt.setTextColor(getResources()
                        .getColor(R.color.exit_button));
                creditTxt.setVisibility(View.VISIBLE);
            } else {
                creditTxt.setVisibility(View.GONE);
            }

            // The shown image reference wraps the numeric id; for id 42 it reads "img_42_ge".
            String imgId = "img_" + id + "_ge";
            creditImgId.setText(imgId);

            AppCompatImageView dialog_insta_close = dialog.findViewById(R.id.dialog_insta_close);

            // set Custom dialog close action
            dialog_insta_close.setOnClickListener(new CreditCloseListener(this, dialog));

            // author text click action
            creditTxt.setOnClickListener(new AuthorLinkListener(this, dialog));

            // show dialog if not null
            if (dialog != null)
                dialog.show();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * When pendingImageItems is null, the page count falls back to 1 instead of 0. Removing a page takes
     * its view out of the container.
     */
    public final class ImagePagerAdapter extends PagerAdapter {

        /**
         * Overwritten by each instantiateItem call, so it holds the most recently created page's
         * image view, which may not be the visible one.
         */
        public AppCompatImageView imageView;
        public LayoutInflater inflater;

        {
            // The instance initializer reaches the outer activity's getSystemService, so the
            // adapter can be built only once the activity is attached, as it is from setupPager.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // With a null list the count is 1, so the pager still has one page to lay out.
            return (MainActivity.pendingImageItems != null) ? MainActivity.pendingImageItems.size() : 1;
        }

        /**
         * Each page is tagged "View" + position, which is how reloadImage finds the visible page.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.image_quote_pager_item, container, false);
            // reloadImage depends on this tag format to find the visible page's view.
            view.setTag("View" + position);
            imageView = view.findViewById(R.id.detail_quote_main_background_id);
            try {
                // A failure here, such as a missing item, is logged, and the page is still added
                // without an image.
                String picUrl = AppUtils.getSpacesUrl(((ImageItem) MainActivity.pendingImageItems.get(position)).getP());
                Glide.with(DetailQuoteImageActivity.this)
                        .load(picUrl)
                        .error(R.drawable.image_error_placeholder_pic_quotes) // Error placeholder
                        .placeholder(R.drawable.image_placeholder)            // Loading placeholder
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so a plain identity check
            // links a key to its view.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            if (view != null) {
                container.removeView(view);
            }
        }
    }

}

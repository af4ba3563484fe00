/*
 * Shows one quote full screen over a background, lets the user restyle it, swipe to neighbouring
 * quotes, and copy, share, favourite or capture it. Text and flags arrive as intent extras. Later
 * swipes read the quote from the static MainActivity.quoteItems list and write read and favourite
 * changes both to StatusRepository and to that list. Many choices live in static MainActivity
 * fields, such as backgroundColor, backgroundUri, opacityIndex, defaultTextSize, defaultTextColor,
 * allCapsEnabled and cachedBitmap, so other screens see them and the next opening starts from
 * them. onCreate must bind the views and load overlayColors before any opacity, picker or
 * background method runs.
 */
package com.galnonia.statusquotes.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.statusquotes.R;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorShape;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.adapter.FontAdapter;
import app.adapter.ItemClickListener;
import app.adapter.ThemeAdapter;
import crypto.DecryptionConfig;
import app.listeners.DetailSwipeListener;
import app.listeners.DetailBannerRunnable;
import app.listeners.DetailDismissRunnable;
import app.listeners.DetailVisibilityRunnable;
import app.listeners.DragTouchListener;
import app.listeners.StoragePermissionClickListener;
import model.DetailQuote;
import statusdb.StatusRepository;
import app.media.AdsManager;
import app.media.AppUtils;
import app.media.GradientUtils;
import app.media.PreferenceStore;
import app.media.WallpaperUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Story details page
 */
public class DetailActivity
        extends AppCompatActivity
        implements View.OnClickListener, ColorPickerDialogListener {

    /**
     * Together with storyText, storyReadFlag and storyFavouriteFlag, this describes the quote on
     * screen: onCreate fills them from intent extras and showAdjacentQuote overwrites them on each
     * swipe. The two flags are the strings "0" and "1", and they are tested with equals on the
     * flag itself. A missing extra therefore throws inside onCreate's handler, and the rest of
     * that setup block is skipped.
     */
    public String storyId;
    public String storyText;
    public String storyReadFlag;
    public String storyFavouriteFlag;
    public int storyPosition;
    /**
     * Quote text
     */
    public TextView quoteText = null;
    /**
     * Action buttons
     */
    public AppCompatImageView favouriteButton, shareButton, paletteButton, downloadButton, fontButton, wallpaperButton, backgroundImage;

    /**
     * Looked up only when AdsManager.bannerEnabled is set and null otherwise, which is why
     * saveImage tests it before hiding it.
     */
    public FrameLayout adViewContainer;
    /**
     * Progress dialog
     */
    public ProgressDialog progressDialog = null;
    /**
     * Database connection
     */
    public StatusRepository dbHelper = null;
    /**
     * Shared preference store from PreferenceStore.getInstance. It supplies the swipe-toast flag
     * and the saved font name in onCreate, takes the font name back in onDestroy, and is read
     * again on every onResume.
     */
    public PreferenceStore prefs = null;

    /**
     * Root of the quote screen. It receives swipe touches through DetailSwipeListener, and
     * saveImage renders it into the bitmap that is handed to the preview screen.
     */
    public RelativeLayout quoteDetailLayout;
    /**
     * Hidden with INVISIBLE rather than GONE before a capture, so it keeps its space and the quote
     * text does not move between the screen and the image.
     */
    public LinearLayout bottomButtons = null;
    /**
     * View seperate the text from background
     */
    public View overlayView = null;
    /**
     * Reader settings views
     */
    public RelativeLayout readerSettingsLayout;
    /**
     * textSizeText shows the current size in whole sp, cut from MainActivity.defaultTextSize.
     * opacityText shows the overlay level as a percentage of the last overlayColors index.
     */
    public TextView smallerTextButton = null, largerTextButton = null, textSizeText = null, opacityText = null;
    public TextView sizeHeader = null, colorHeader = null, fontHeader = null, alignmentHeader = null, bgOpacityHeader = null;
    public LinearLayout textSizeLayout = null, textColorLayout = null, textFontLayout = null, textAlignLayout = null, bgOpacityLayout = null;
    public AppCompatImageView closeButton = null;
    public RecyclerView themeRecycler, fontRecycler;
    public ThemeAdapter themeAdapter = null;
    public FontAdapter fontAdapter = null;
    /**
     * themeIndex is the selected position in themeColors, taken by matching
     * MainActivity.defaultTextColor in setupThemePicker. fontIndex starts at 0 on each opening and
     * changes only when a font is tapped in the picker.
     */
    public int themeIndex = 0, fontIndex = 0;
    /**
     * Read once in onCreate. A swipe in showAdjacentQuote stores true in the preference but leaves
     * this field unchanged, so the swipe hint toast stops from the next opening on.
     */
    public boolean swipeToastShown = false;
    /**
     * File names under the assets folder "fonts/". Both pickers and the saved-font check use them
     * by index, and the fallback reads entry 1.
     */
    public static String[] fontNames;
    /**
     * Holds the text as it was before upper-casing while all caps is on. The empty string means
     * nothing is saved, and applyTextStyle then cannot switch caps back off.
     */
    public String originalText = "";
    /**
     * fontStyle is the font file last picked in this session and is saved under DETAIL_FONT_STYLE
     * in onDestroy only when non-empty. savedFontName is the stored choice; if fontNames lacks it,
     * onCreate replaces it with fontNames[1].
     */
    public String fontStyle = "", savedFontName = "";
    /**
     * Stays at -1 unless the STORY_BG_ID extra is present. With -1, the wallpaper path in onCreate
     * starts from background index 0 instead of WallpaperUtils.wallpaperIndex.
     */
    public int storyBackgroundId = -1;
    /**
     * quotePosition is the index into MainActivity.quoteItems of the quote on screen. It moves with
     * swipes, while storyPosition keeps the starting one.
     */
    public int opacityPercent, quotePosition;
    /**
     * Index into overlayColors. It is copied from MainActivity.opacityIndex in onCreate and after
     * each changeOpacity, and it is reapplied when a bundled wallpaper is picked.
     */
    public int opacityLevel = 5;
    public AppCompatImageView alignLeftButton;
    public AppCompatImageView alignCenterButton;
    public AppCompatImageView alignRightButton;
    public AppCompatImageView underlineButton;
    public AppCompatImageView allCapsButton;
    public AppCompatImageView opacityIncreaseButton;
    public AppCompatImageView opacityDecreaseButton;
    /**
     * themeColors comes from R.array.reader_colors and overlayColors from
     * R.array.balck_overlay_array. Each entry is parsed with Color.parseColor, so each must be a
     * "#RRGGBB" or "#AARRGGBB" string. Opacity indexes run from 0 to overlayColors.length - 1.
     */
    public String[] themeColors = null, overlayColors = null;
    /**
     * Tracks the underline toggle of applyTextStyle. It starts false on every opening, because
     * underlining is not stored anywhere.
     */
    public boolean underlined = false;
    public FirebaseAnalytics analytics;
    /**
     * Taken from the runtime class, so it is "DetailActivity" here. It is passed as the screen
     * name of every analytics event this activity logs.
     */
    public String screenName = getClass().getSimpleName();
    /**
     * The pair requested together by saveImage under request code 222.
     */
    public String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public AdView adView;

    /**
     * Shows the share menu options with a click on the share button
     */
    public final void showShareMenu(View anchorView) {
        try {
            // The popup is built on a ContextThemeWrapper so the CustomPopupMenu style applies to
            // it and not to the activity theme.
            final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.CustomPopupMenu);
            PopupMenu popup = new PopupMenu(contextThemeWrapper, anchorView);
            popup.getMenuInflater().inflate(R.menu.share_menu_options_details, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public final boolean onMenuItemClick(MenuItem menuItem) {
                    AppUtils.vibrateLight(DetailActivity.this);
                    String mLabel = "";
                    // Only the copy and share items do work and set a label. Any other item id
                    // logs no event, but the click is still reported as handled by returning true.
                    int itemId = menuItem.getItemId();
                    if (itemId == R.id.copy_as_text) {
                        copyAsText();
                        mLabel = "COPY_TEXT";
                    } else if (itemId == R.id.share_as_text) {
                        shareAsText();
                        mLabel = "SHARE_TEXT";
                    }
                    if (!mLabel.isEmpty()) {
                        AppUtils.logAnalyticsEvent(analytics, screenName, "DETAIL_TEXT_QUOTE", mLabel);
                    }
                    return true;
                }
            });
            popup.show();
        } catch (Exception e2) {
            AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e2);
        }
    }

    /**
     * Renders the given view at screen size into a bitmap
     */
    public static Bitmap captureView(Context context, View view) {
        // Measures with EXACTLY specs at the display size, so the view is laid out full screen
        // whatever its current bounds are. Example: a 1080 x 2340 px display gives a 1080 x 2340
        // ARGB_8888 bitmap, 4 bytes per pixel, about 10.1 MB.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void copyAsText() {
        try {
            // Takes the quote's raw description from quoteItems at quotePosition when the list has
            // entries, otherwise the intent text. Html.fromHtml then strips the markup. The copy
            // therefore keeps the stored letter case even while all caps is on screen.
            String text = MainActivity.quoteItems != null && MainActivity.quoteItems.size() > 0 ? ((DetailQuote) MainActivity.quoteItems.get(quotePosition)).description : storyText;
            text = Html.fromHtml(text).toString();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", text);
            clipboard.setPrimaryClip(clip);
            AppUtils.showCustomToast(this, getString(R.string.copy_clipbaord_toast), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }

    private void shareAsText() {
        try {
            AppUtils.showCustomToast(this, getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);
            // Same source and markup stripping as copyAsText. The share text goes out as
            // text/plain through a system chooser with the share_via title.
            String shareText = MainActivity.quoteItems != null && MainActivity.quoteItems.size() > 0 ? ((DetailQuote) MainActivity.quoteItems.get(quotePosition)).description : storyText;
            shareText = Html.fromHtml(shareText).toString();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_via)));
        } catch (Exception e) {
            AppUtils.showCustomToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(e);
        }
    }

    public final void openCropper() {
        // Code 203 (CROP_IMAGE_ACTIVITY_REQUEST_CODE) is not checked on return; the crop result
        // is recognised only by its missing WALLPAPER_POSITION extra.
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
        AppUtils.logAnalyticsEvent(analytics, screenName, "DETAIL_TEXT_QUOTE", "GALLERY");
    }

    @Override
    public final void onColorSelected(int dialogId, int color) {
        if (dialogId == 0) {
            try {
                // Integer.toHexString gives ARGB hex without "#" and without leading zeros. For
                // example, opaque red 0xFFFF0000 becomes "ffff0000", while 0x00FF0000 becomes
                // "ff0000". The string is kept in MainActivity.backgroundColor, and a non-empty
                // value makes onCreate draw this gradient before any image background.
                String selectedColor = Integer.toHexString(color);
                showGradientBackground(selectedColor);
                MainActivity.backgroundColor = selectedColor;
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
    }

    /**
     * Required by ColorPickerDialogListener; closing the picker without choosing changes nothing.
     */
    @Override
    public final void onDialogDismissed(int dialogId) {

    }

    public final void saveImage() {
        try {
            // Both read and write access must be granted. If either one is missing, both are
            // requested and this call ends without capturing.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(DetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 222 brings the user back through onRequestPermissionsResult, which
                // calls saveImage again once both permissions are granted.
                ActivityCompat.requestPermissions(DetailActivity.this, storagePermissions, 222);
            } else {

                String folderName = getResources().getString(R.string.folder_name);

                // Builds the folder_name folder under the shared Pictures directory and creates
                // any missing parent folders.
                File destDir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), folderName);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                try {
                    // The buttons and the banner are hidden so they are left out of the window
                    // capture. DetailVisibilityRunnable is posted one second after the capture has
                    // finished.
                    if (bottomButtons.getVisibility() == View.VISIBLE) {
                        bottomButtons.setVisibility(View.INVISIBLE);
                    }
                    if (adViewContainer != null && adViewContainer.getVisibility() == View.VISIBLE) {
                        adViewContainer.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                // The one-second delay lets the screen redraw after the visibility changes before
                // the capture reads it.
                progressDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Two captures are made: the whole window from its drawing cache, and
                            // quoteDetailLayout re-rendered at screen size. The second replaces the
                            // first in MainActivity.cachedBitmap, which QuotePreviewActivity shows,
                            // and onDestroy drops it.
                            View detailContainerView = quoteDetailLayout.getRootView();
                            Bitmap imageBitmap = null;
                            try {
                                // The drawing cache of the window root is copied with
                                // Bitmap.createBitmap before the cache is switched off. If that
                                // fails, imageBitmap stays null and the dialog is dismissed, but
                                // the second capture below still runs.
                                detailContainerView.setDrawingCacheEnabled(true);
                                detailContainerView.buildDrawingCache(true);
                                imageBitmap = Bitmap.createBitmap(detailContainerView.getDrawingCache());
                                detailContainerView.setDrawingCacheEnabled(false);
                            } catch (Exception e) {
                                AppUtils.logException(e);
                                AppUtils.dismissSafely(progressDialog);
                                AppUtils.showCustomToast(DetailActivity.this ,
                                        getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT);
                            }
                            MainActivity.cachedBitmap = imageBitmap;
                            View transparentView = quoteDetailLayout;
                            Bitmap bitmap = null;
                            bitmap = captureView(DetailActivity.this, transparentView);
                            if (bitmap != null) {
                                MainActivity.cachedBitmap = bitmap;
                                try {
                                    // The FROM extra TEXT_QUOTE tells QuotePreviewActivity where
                                    // the cached bitmap came from.
                                    Intent intent = new Intent(DetailActivity.this, QuotePreviewActivity.class);
                                    intent.putExtra("FROM", "TEXT_QUOTE");
                                    startActivity(intent);
                                } catch (Exception e) {
                                    AppUtils.showCustomToast(DetailActivity.this,
                                            getString(R.string.error_msg), Toast.LENGTH_SHORT);
                                    AppUtils.logException(e);
                                }
                            } else {
                                AppUtils.showCustomToast(DetailActivity.this,
                                        getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT);
                            }

                            try {
                                new Handler().postDelayed(new DetailVisibilityRunnable(DetailActivity.this), 1000);
                            } catch (Exception e) {
                                AppUtils.logException(e);
                            }
                            AppUtils.dismissSafely(progressDialog);
                        } catch (Exception exception) {
                            AppUtils.logException(exception);
                            AppUtils.dismissSafely(progressDialog);
                            AppUtils.showCustomToast(DetailActivity.this ,
                                    getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT);
                        }
                    }
                }, 1000);
            }
        } catch (Exception exception) {
            AppUtils.logException(exception);
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showCustomToast(this ,
                    getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public final void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Lets content draw under the status bar, and the status bar colour has alpha 00, so it is
        // fully transparent over the background.
        View decorView = findViewById(android.R.id.content);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.parseColor("#00FFFFFF"));
        setContentView(R.layout.activity_detail);
        try {
            // Created first because every catch below calls dismissSafely on it.
            progressDialog = AppUtils.createProgressDialog(this);

            AppUtils.isNetworkAvailable(DetailActivity.this);
            try {
                // The banner runnable is posted to the container, so it runs on the UI thread
                // after the rest of onCreate has finished.
                if (AdsManager.bannerEnabled) {
                    adViewContainer = findViewById(R.id.adView_detail);
                    adView = new AdView(this);
                    adViewContainer.post(new DetailBannerRunnable(this));
                }
            } catch (Exception error) {
                AppUtils.logException(error);
            }
            // get data from main activity
            Intent intent = getIntent();
            // STORY_POS also becomes the starting quotePosition in MainActivity.quoteItems.
            // STORY_BG_ID stays -1 when absent, which later forces wallpaper 0.
            storyPosition = intent.getIntExtra("STORY_POS", 0);
            storyId = intent.getStringExtra("STORY_ID");
            storyText = intent.getStringExtra("STORY_DESCRIPTION");
            storyReadFlag = intent.getStringExtra("STORY_READ");
            storyFavouriteFlag = intent.getStringExtra("STORY_FAVOURITE");
            if (intent.hasExtra("STORY_BG_ID")) {
                storyBackgroundId = intent.getIntExtra("STORY_BG_ID", -1);
            }
            if (intent.hasExtra("MAIN_CATEGORY_NAME")) {
                intent.getStringExtra("MAIN_CATEGORY_NAME");
            }

            // Opened here and closed in onDestroy. showAdjacentQuote and toggleFavourite write
            // through it while the screen is open.
            dbHelper = new StatusRepository(this);

            prefs = PreferenceStore.getInstance(getApplicationContext());
            swipeToastShown = prefs.getBoolean("KEY_SWIPE_QUOTE_TOAST");
            // The stored font file name, with "raleway.ttf" when none has been saved.
            savedFontName = prefs.getString("DETAIL_FONT_STYLE", "raleway.ttf");

            quotePosition = storyPosition;

            analytics = FirebaseAnalytics.getInstance(this);

            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getBoolean(getResources().getString(R.string.key_Plain_BG), false);
            fontNames = WallpaperUtils.fontFiles;

            // Must be loaded before setOpacity, changeOpacity or setupThemePicker runs, because
            // each of them indexes this array. A failure earlier in this block skips it, and those
            // later calls then fail inside their own handlers.
            overlayColors = getResources().getStringArray(R.array.balck_overlay_array);

        } catch (Exception error) {
            AppUtils.showCustomToast(this ,
                    getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(error);
            AppUtils.dismissSafely(progressDialog);
        }

        try {
            quoteDetailLayout = findViewById(R.id.quoteDetailRelativelayoutid);
            bottomButtons = findViewById(R.id.bottom_buttons_layout);
            backgroundImage = findViewById(R.id.detail_quote_main_background_id);
            overlayView = findViewById(R.id.detailview_transparent_layout);
            String from = "";

            if (getIntent().hasExtra("FROM")) {
                from = getIntent().getStringExtra("FROM");
            }
            // defaultBackground becomes true when WallpaperUtils.permissionGranted is set or when
            // the FROM extra equals the NotificationTitle string.
            boolean defaultBackground = WallpaperUtils.permissionGranted;
            boolean isNotification = from != null;
            boolean isFromNotification = from.equals(getString(R.string.NotificationTitle));

            defaultBackground = isFromNotification & isNotification ? true : defaultBackground;
            int currentBg = WallpaperUtils.wallpaperIndex;
            if (storyBackgroundId == -1) {
                currentBg = 0;
            }
            // Background precedence: a picked colour gradient, then a picked online or cropped
            // image, then a wallpaper index. Example: wallpaperIndex 4 and defaultBackground false
            // give index 4 shown as non-default; wallpaperIndex 1 keeps currentBg, which is 0
            // without STORY_BG_ID and 1 with it, and forces defaultBackground true.
            if (!MainActivity.backgroundColor.isEmpty()) {
                showGradientBackground(MainActivity.backgroundColor);
            } else if (MainActivity.backgroundUri != null && !MainActivity.backgroundUri.isEmpty()) {
                loadOnlineBackground(MainActivity.backgroundUri);
            } else {
                currentBg = WallpaperUtils.wallpaperIndex > 1 && !defaultBackground ? WallpaperUtils.wallpaperIndex : currentBg;
                defaultBackground = WallpaperUtils.wallpaperIndex > 1 && !defaultBackground ? false : true;
                WallpaperUtils.setBackground(this, backgroundImage, currentBg, defaultBackground);
            }

            favouriteButton = findViewById(R.id.button_favouriteid);
            shareButton = findViewById(R.id.button_shareid);
            paletteButton = findViewById(R.id.button_palette);
            downloadButton = findViewById(R.id.button_downloadid);

            fontButton = findViewById(R.id.button_font_id);

            wallpaperButton = findViewById(R.id.button_wallpaper);
            quoteText = findViewById(R.id.storyContent);
            readerSettingsLayout = findViewById(R.id.reader_settings_layout_id);

            smallerTextButton = findViewById(R.id.readersettings_smaller_text);
            largerTextButton = findViewById(R.id.readersettings_larger_text);
            textSizeText = findViewById(R.id.readersettings_textSize);
            opacityText = findViewById(R.id.readersettings_opacity_val_text);
            themeRecycler = findViewById(R.id.readersettings_theme_rv_id);
            fontRecycler = findViewById(R.id.readersettings_font_rv_id);
            sizeHeader = findViewById(R.id.reader_header_size);
            fontHeader = findViewById(R.id.reader_header_font);
            colorHeader = findViewById(R.id.reader_header_color);
            alignmentHeader = findViewById(R.id.reader_header_alignment);
            bgOpacityHeader = findViewById(R.id.reader_header_bg_opacity);
            textSizeLayout = findViewById(R.id.reader_textsize_sublayout_id);
            textColorLayout = findViewById(R.id.reader_textcolor_sublayout_id);
            textFontLayout = findViewById(R.id.reader_textfont_sublayout_id);
            textAlignLayout = findViewById(R.id.reader_textAlignemnt_sublayout_id);
            bgOpacityLayout = findViewById(R.id.reader_bgopacity_sublayout_id);
            closeButton = findViewById(R.id.reader_close_button);
            alignLeftButton = findViewById(R.id.reader_textAlignemnt_left_id);
            alignCenterButton = findViewById(R.id.reader_textAlignemnt_center_id);
            alignRightButton = findViewById(R.id.reader_textAlignemnt_right_id);
            underlineButton = findViewById(R.id.reader_textAlignemnt_underline_id);
            allCapsButton = findViewById(R.id.reader_textAlignemnt_allcaps_id);
            opacityIncreaseButton = findViewById(R.id.reader__bg_opacity_increase_id);
            opacityDecreaseButton = findViewById(R.id.reader__bg_opacity_decrease_id);

            // Every button, header and style control routes to onClick, which dispatches on the
            // view id.
            smallerTextButton.setOnClickListener(this);
            largerTextButton.setOnClickListener(this);
            favouriteButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            paletteButton.setOnClickListener(this);
            downloadButton.setOnClickListener(this);

            fontButton.setOnClickListener(this);
            wallpaperButton.setOnClickListener(this);
            quoteText.setOnClickListener(this);

            sizeHeader.setOnClickListener(this);
            fontHeader.setOnClickListener(this);
            colorHeader.setOnClickListener(this);
            alignmentHeader.setOnClickListener(this);
            bgOpacityHeader.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            alignLeftButton.setOnClickListener(this);
            alignCenterButton.setOnClickListener(this);
            alignRightButton.setOnClickListener(this);
            underlineButton.setOnClickListener(this);
            allCapsButton.setOnClickListener(this);
            opacityIncreaseButton.setOnClickListener(this);
            opacityDecreaseButton.setOnClickListener(this);

            // Lets long quotes scroll inside the TextView instead of being cut off.
            quoteText.setMovementMethod(new ScrollingMovementMethod());

            List<String> allfonts = Arrays.asList(fontNames);
            boolean fontExists = allfonts.contains(savedFontName);
            // A stored name that is missing from fontNames falls back to the second entry.
            savedFontName = fontExists ? savedFontName : fontNames[1];

            try {
                // createFromAsset throws when the file is missing. The catch leaves the layout's
                // default typeface in place.
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + savedFontName);
                if (face != null) {
                    quoteText.setTypeface(face);
                }
            } catch (Exception error) {
                AppUtils.logException(error);
            }
            // The size depends on the raw text length, markup included, and also sets
            // MainActivity.defaultTextSize. A null storyText throws here and ends the setup block.
            quoteText.setTextSize(computeTextSize(storyText));

            // Only a 7-character value such as "#RRGGBB" is applied here, so a stored "#AARRGGBB"
            // colour is left out at start.
            if (MainActivity.defaultTextColor != null && !MainActivity.defaultTextColor.isEmpty() && MainActivity.defaultTextColor.length() == 7) {
                quoteText.setTextColor(Color.parseColor(MainActivity.defaultTextColor));
            }
            if (storyText != null) {
                try {
                    // With all caps on, the original text is kept and the shown text is
                    // upper-cased. With caps off, originalText keeps its earlier value, which is
                    // "" at first.
                    originalText = !MainActivity.allCapsEnabled ? originalText : storyText;
                    storyText = !MainActivity.allCapsEnabled ? storyText : storyText.toUpperCase();
                } catch (Exception error) {
                    AppUtils.logException(error);
                }
                quoteText.setText(Html.fromHtml(storyText));
            }
            // update activity views
            if (!storyReadFlag.equals("1")) {
                // The read mark goes to the database and to the list entry at quotePosition, so
                // the list screen sees it without reloading.
                dbHelper.updateStatusField(storyId, "READ", "1");
                // update story read
                if (MainActivity.quoteItems != null && MainActivity.quoteItems.size() > 0) {
                    ((DetailQuote) MainActivity.quoteItems.get(quotePosition)).read = "1";
                }
            }
            if (storyFavouriteFlag.equals("1")) {
                favouriteButton.setImageResource(R.drawable.favorite1);
            }
            if (!swipeToastShown) {
                // The hint appears only when there is more than one quote to swipe to.
                if (MainActivity.quoteItems != null && MainActivity.quoteItems.size() > 1) {
                    AppUtils.showCustomToast(DetailActivity.this ,
                            getResources().getString(R.string.swipe_toast), Toast.LENGTH_LONG);
                }
            }
            // init and swipe actions
            quoteDetailLayout.setOnTouchListener(new DetailSwipeListener(this, this));
            quoteText.setOnTouchListener(new DragTouchListener());

            // Theme and font pickers are built after the views are bound. The overlay then takes
            // the shared opacity index that the previous screen left.
            setupThemePicker();
            setupFontPicker();
            opacityLevel = MainActivity.opacityIndex;
            try {
                overlayView.setBackgroundColor(Color.parseColor(overlayColors[opacityLevel]));
            } catch (Exception error) {
                AppUtils.logException(error);
            }

            new Handler().postDelayed(new DetailDismissRunnable(this), AppUtils.defaultDelay);
            AdsManager.finishWithAd(this, false);
        } catch (Exception error) {
            AppUtils.showCustomToast(this ,
                    getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(error);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int grantResult = grantResults.length;
        // Every result must be 0, PackageManager.PERMISSION_GRANTED. An empty array, as from a
        // cancelled request, counts as a denial and shows the info toast. Codes 111 and 222
        // resume saving, and 789 resumes opening the cropper.
        if (WallpaperUtils.allGranted(grantResults)) {
            // Codes 111 and 222 come from save requests and 789 from the cropper permission
            // request, so each resumes its own action. Other codes are ignored.
            if (requestCode == 111 || requestCode == 222) {
                saveImage();
            } else if (requestCode == 789) {
                openCropper();
            }
        } else if (requestCode == 111 || requestCode == 222 || requestCode == 789) {
            AppUtils.showCustomToast(this,
                    getResources().getString(R.string.permission_grant_info_msg), Toast.LENGTH_LONG);
        }
    }

    /**
     * Maps the text's character count, held in wordCount, to a size in sp: shorter text gets
     * larger type. Examples: 40 chars gives 24, 60 gives 27, 100 gives 25, 130 gives 24, 200 gives
     * 21 and 500 gives 15. A null text throws before the try, so the caller's handler deals with
     * it.
     */
    public final float computeTextSize(String text) {
        int wordCount = text.length();
        int textSize = 24;

        try {
            // The branch for lengths above this threshold is empty, so 111 to 140 characters keep
            // the default 24, as do texts of 50 characters or fewer.
            final int MAX_TEXT_LENGTH_THRESHOLD = 110;

            // Handle very long texts with smaller fixed text sizes
            if (wordCount > 480) {
                // Lengths of 451 and more all get 15, which is also the lowest size the
                // smaller-text button allows.
                textSize = 15;
            } else if (wordCount > 450) {
                textSize = 15;
            } else if (wordCount > 400) {
                textSize = 16;
            } else if (wordCount > 360) {
                textSize = 16;
            } else if (wordCount > 340) {
                textSize = 16;
            } else if (wordCount > 320) {
                textSize = 17;
            } else if (wordCount > 300) {
                textSize = 17;
            } else if (wordCount > 280) {
                textSize = 18;
            } else if (wordCount > 260) {
                textSize = 18;
            } else if (wordCount > 240) {
                textSize = 19;
            } else if (wordCount > 220) {
                textSize = 20;
            } else if (wordCount > 210) {
                textSize = 20;
            } else if (wordCount > 185) {
                textSize = 21;
            } else if (wordCount > 160) {
                textSize = 22;
            } else if (wordCount > 140) {
                textSize = 23;
            } else if (wordCount > MAX_TEXT_LENGTH_THRESHOLD) {
            } else if (wordCount > 90) {
                textSize = 25;
            } else if (wordCount > 70) {
                textSize = 26;
            } else if (wordCount > 50) {
                textSize = 27;
            }
        } catch (Exception error) {
            AppUtils.showCustomToast(this ,
                    getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(error);
        }

        // The result is also stored in MainActivity.defaultTextSize, which is where the smaller
        // and larger buttons step from.
        MainActivity.defaultTextSize = textSize;
        return textSize;
    }

    @Override
    public void onClick(View v) {
        try {
            // Branches that set mLabel log one DETAIL_TEXT_QUOTE event at the end. The
            // reader-settings branches log their own TEXT_SETTINGS events in the methods they
            // call.
            String mLabel = "";
            int viewId = v.getId();
                if (viewId == R.id.button_font_id) {
                    AppUtils.vibrateNormal(this);
                    if (readerSettingsLayout.getVisibility() == View.INVISIBLE || readerSettingsLayout.getVisibility() == View.GONE) {
                        // show sub layout
                        readerSettingsLayout.setVisibility(View.VISIBLE);
                        // The label shows the shared size cut to an int, for example 23.0 shows
                        // "23".
                        int fontSize = (int) MainActivity.defaultTextSize;
                        textSizeText.setText("" + fontSize);
                        AppUtils.logAnalyticsEvent(analytics, screenName, "TEXT_SETTINGS", "SHOW_READER_VIEW");
                    } else {
                        if (readerSettingsLayout.getVisibility() == View.VISIBLE) {
                            readerSettingsLayout.setVisibility(View.GONE);
                        }
                    }
                    AdsManager.incrementClickCount();
                    mLabel = "FONT";
                } else if (viewId == R.id.readersettings_smaller_text) {
                    // Sizes step by 1 sp within 15 to 50. From 24, smaller gives 23. At 15 nothing
                    // changes, but the event is still logged. The compound assignment updates
                    // MainActivity.defaultTextSize itself, so the next quote and screen start from
                    // it.
                    if (MainActivity.defaultTextSize > 15.0F) {
                        int minr = (int) (MainActivity.defaultTextSize -= 1.0F);
                        textSizeText.setText("" + minr);
                        quoteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.defaultTextSize);
                    }
                    AppUtils.logAnalyticsEvent(analytics, screenName, "TEXT_SETTINGS", "FONT_SMALL");
                } else if (viewId == R.id.readersettings_larger_text) {
                    if (MainActivity.defaultTextSize < 50.0F) {
                        int maxr = (int) (MainActivity.defaultTextSize += 1.0F);
                        textSizeText.setText("" + maxr);
                        quoteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.defaultTextSize);
                    }
                    AppUtils.logAnalyticsEvent(analytics, screenName, "TEXT_SETTINGS", "FONT_LARGE");
                } else if (viewId == R.id.reader_header_size) {
                    showReaderSection("size");
                } else if (viewId == R.id.reader_header_font) {
                    showReaderSection("font");
                } else if (viewId == R.id.reader_header_color) {
                    showReaderSection("color");
                } else if (viewId == R.id.reader_header_alignment) {
                    showReaderSection("alignment");
                } else if (viewId == R.id.reader_header_bg_opacity) {
                    showReaderSection("bg_opacity");
                } else if (viewId == R.id.reader_close_button) {
                    AppUtils.vibrateLight(this);
                    AdsManager.incrementClickCount();
                    // Closing hides the panel and then goes through the ad path with false, as
                    // most actions here do.
                    hideReaderSettings();
                    AdsManager.finishWithAd(DetailActivity.this, false);
                } else if (viewId == R.id.reader_textAlignemnt_left_id) {
                    applyTextStyle("left");
                } else if (viewId == R.id.reader_textAlignemnt_center_id) {
                    applyTextStyle("center");
                } else if (viewId == R.id.reader_textAlignemnt_right_id) {
                    applyTextStyle("right");
                } else if (viewId == R.id.reader_textAlignemnt_underline_id) {
                    applyTextStyle("underline");
                } else if (viewId == R.id.reader_textAlignemnt_allcaps_id) {
                    applyTextStyle("allCaps");
                } else if (viewId == R.id.reader__bg_opacity_increase_id) {
                    changeOpacity("increase");
                } else if (viewId == R.id.reader__bg_opacity_decrease_id) {
                    changeOpacity("decrease");
                } else if (viewId == R.id.button_shareid) {
                    AppUtils.vibrateNormal(this);
                    showShareMenu(shareButton);
                    hideReaderSettings();
                    AdsManager.incrementClickCount();
                } else if (viewId == R.id.button_palette) {
                    AppUtils.vibrateNormal(this);
                    try {
                        // When permissionGranted holds, wallpaperIndex is reset to 1 and the
                        // default background is used. Otherwise WallpaperUtils is called with
                        // index -1.
                        boolean defaultBackground = WallpaperUtils.permissionGranted;
                        if (defaultBackground) {
                            WallpaperUtils.wallpaperIndex = 1;
                        }
                        // The -1 index and the defaultBackground flag are passed as they stand to
                        // WallpaperUtils.setBackground. If that call throws, the bundled bg
                        // drawable is used.
                        WallpaperUtils.setBackground(this, backgroundImage, -1, defaultBackground);
                    } catch (Exception error) {
                        backgroundImage.setBackgroundResource(R.drawable.bg);
                        AppUtils.logException(error);
                    }
                    hideReaderSettings();
                    // Reset wallpaper values
                    MainActivity.backgroundUri = "";
                    // Clearing the URI and the colour makes the next onCreate fall through to the
                    // wallpaper index. The overlay goes back to index 8 only when a gradient was
                    // set.
                    if (!MainActivity.backgroundColor.isEmpty()) {
                        MainActivity.backgroundColor = "";
                        setOpacity(8);
                    }
                    AdsManager.finishWithAd(this, false);
                    mLabel = "BG_CHANGE";
                } else if (viewId == R.id.button_downloadid) {
                    AppUtils.vibrateNormal(this);
                    hideReaderSettings();
                    saveImage();
                    AdsManager.incrementClickCount();
                    mLabel = "DOWNLOAD_OPTION";
                } else if (viewId == R.id.button_favouriteid) {
                    AppUtils.vibrateNormal(this);
                    AdsManager.incrementClickCount();
                    toggleFavourite();
                    hideReaderSettings();
                    // The ad path is skipped once MainActivity.skipAdOnFavourite is set.
                    if (!MainActivity.skipAdOnFavourite) {
                        AdsManager.finishWithAd(this, false);
                    }
                    mLabel = "FAVOURITE";
                } else if (viewId == R.id.button_wallpaper) {
                    AppUtils.vibrateNormal(this);
                    hideReaderSettings();
                    try {
                        // The result comes back through onActivityResult. Code 789 is also the
                        // permission code used before opening the cropper.
                        startActivityForResult(new Intent(DetailActivity.this, WallpaperActivity.class), 789);
                    } catch (Exception error) {
                        AppUtils.logException(error);
                    }
                    AdsManager.incrementClickCount();
                    mLabel = "CHANGE_WALLPAPER";
                }
            if (!mLabel.isEmpty()) {
                AppUtils.logAnalyticsEvent(analytics, screenName, "DETAIL_TEXT_QUOTE", mLabel);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
        }
    }

    /**
     * Handles the wallpaper picker and image cropper results
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        boolean dismiss = true;
        // The dialog is shown for every result, including cancelled ones, and the dismiss flag
        // decides whether the end of this method hides it again.
        progressDialog.show();
        try {
            if (intent != null && resultCode == RESULT_OK) {
                // The request code is not checked, so this extra selects the branch: 1 opens the
                // colour picker, 98 loads ONLINE_IMAGE_URL, -1 reads a crop result, above 1 sets a
                // bundled wallpaper, and 0 or other negatives start the storage permission path to
                // the cropper.
                int wallpaperPosition = intent.getIntExtra("WALLPAPER_POSITION", -1);
                switch (wallpaperPosition) {
                    case 1:
                        openColorPicker();
                        AppUtils.dismissSafely(progressDialog);
                        break;
                    case 98:
                        String url = intent.getStringExtra("ONLINE_IMAGE_URL");
                        // With no URL nothing is loaded. The flag stays true, so the end of the
                        // method dismisses the dialog.
                        if (url == null) {
                            break;
                        }
                        // the progress dialog is dismissed by the delayed runnable
                        dismiss = false;
                        MainActivity.backgroundUri = url;
                        loadOnlineBackground(MainActivity.backgroundUri);
                        // The dialog stays up for 1.5 s while Glide starts loading the image.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        }, 1500);
                        break;
                    case -1:
                        CropImage.ActivityResult cropResultImage = CropImage.getActivityResult(intent);
                        if (cropResultImage != null && resultCode == RESULT_OK) {
                            // The cropped file is copied by WallpaperUtils.copyFile. The returned
                            // path string is stored as backgroundUri and loaded through Glide like
                            // a URL.
                            String source = WallpaperUtils.copyFile(this, new File(cropResultImage.getUri().getPath()));
                            MainActivity.backgroundUri = source;
                            loadOnlineBackground(MainActivity.backgroundUri);
                            AppUtils.logAnalyticsEvent(analytics, screenName, "DETAIL_TEXT_QUOTE", "USER_BG");
                        }
                        break;
                    default:
                        if (wallpaperPosition > 1) {
                            // A bundled wallpaper replaces any custom image, so the URI is cleared
                            // and the current overlay level is applied again.
                            MainActivity.backgroundUri = "";
                            WallpaperUtils.setImageBackground(this, backgroundImage, wallpaperPosition);
                            setOpacity(opacityLevel);
                        } else {
                            boolean whitelist = false;
                            try {
                                // Below Android M the permission is granted at install. Otherwise
                                // a rationale dialog or a request under code 789 comes first, and
                                // the cropper opens from onRequestPermissionsResult. If the check
                                // throws, the cropper opens anyway.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                            showPermissionDialog(this);
                                        } else {
                                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 789);
                                        }
                                    } else {
                                        whitelist = true;
                                    }
                                } else {
                                    whitelist = true;
                                }
                            } catch (Exception error) {
                                AppUtils.logException(error);
                                whitelist = true;
                            }
                            if (whitelist) {
                                openCropper();
                            }
                        }
                        break;
                }
                // Runs after every branch above, including case 1. Opening the colour picker
                // therefore clears the old gradient colour and resets the overlay to index 8
                // before the new pick arrives in onColorSelected.
                if (!MainActivity.backgroundColor.isEmpty()) {
                    MainActivity.backgroundColor = "";
                    setOpacity(8);
                }
            } else if (resultCode == 204) {
                // Result code 204 is treated as a cropper failure and shows the generic error
                // toast.
                CropImage.ActivityResult result = intent != null ? CropImage.getActivityResult(intent) : null;
                result.getError().toString();
                AppUtils.showCustomToast(this,
                        getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            }
        } catch (Exception error) {
            AppUtils.logException(error);
            AppUtils.dismissSafely(progressDialog);
        }
        if (dismiss) {
            AppUtils.dismissSafely(progressDialog);
        }
    }

    public final void openColorPicker() {
        try {
            int[] presetColors = ColorPickerDialog.MATERIAL_COLORS;
            ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
            // A presets dialog that starts at black and allows custom colours and alpha. The
            // activity implements ColorPickerDialogListener, so a pick arrives in onColorSelected
            // and a dismissal in onDialogDismissed.
            builder.setDialogType(ColorPickerDialog.TYPE_PRESETS);
            builder.setAllowCustom(true);
            builder.setAllowPresets(true);
            builder.setColorShape(ColorShape.CIRCLE);
            builder.setColor(Color.BLACK);
            builder.setShowAlphaSlider(true);

            // create colorpicker dialog with parameters
            ColorPickerDialog dialog = builder.create();
            dialog.show(getSupportFragmentManager(), "color-picker-dialog");
            AppUtils.logAnalyticsEvent(analytics, screenName, "DETAIL_TEXT_QUOTE", "COLOR_PICKER");
        } catch (Exception error) {
            AppUtils.logException(error);
        }
    }

    public final void showGradientBackground(String selectedColor) {
        // The colour is a hex string from onColorSelected or from MainActivity.backgroundColor.
        // Glide shows the gradient and falls back to the bundled bg drawable on error, and the
        // overlay is set to the last overlayColors index.
        try {
            // get gradient background with current accent color
            GradientDrawable bgDrawable = GradientUtils.createGradient(selectedColor);
            // set current to background image as background drawable
            Glide.with(this).load(bgDrawable).error(R.drawable.bg).into(backgroundImage);
            setOpacity(overlayColors.length - 1);
        } catch (Exception error) {
            AppUtils.logException(error);
        }
    }

    public final void showPermissionDialog(Context context) {
        try {
            // Cancelable, with a single positive button whose handling is left to
            // StoragePermissionClickListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);

            String title = getResources().getString(R.string.permission_alert_title);
            builder.setTitle(title);

            String message = getResources().getString(R.string.permission_alert_info_msg);
            builder.setMessage(message);

            StoragePermissionClickListener clickListener = new StoragePermissionClickListener(context);
            builder.setPositiveButton(android.R.string.yes, clickListener);

            builder.create().show();
        } catch (Exception error) {
            AppUtils.logException(error);
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            // Without banner ads the screen closes at once. Otherwise it leaves through
            // AdsManager.finishWithAd with true, unlike the false used on other actions. If that
            // throws, the screen still closes.
            if (!AdsManager.bannerEnabled) {
                finish();
                return;
            }
            AdsManager.finishWithAd(DetailActivity.this, true);
            AdsManager.incrementClickCount();
        } catch (Exception e) {
            finish();
            AppUtils.logException(e);
        }
    }

    public final void hideReaderSettings() {
        try {
            // hide sub linear layout
            if (readerSettingsLayout.getVisibility() == View.VISIBLE || readerSettingsLayout.getVisibility() == View.INVISIBLE) {
                // Both VISIBLE and INVISIBLE panels are set to GONE, so the panel gives up its
                // layout space.
                readerSettingsLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public final void showReaderSection(String type) {
        try {
            String mLabel = "";
            AppUtils.vibrateLight(this);
            // Exactly one section is shown, with its header in the highlight colour and the other
            // four in the normal colour. An unknown type returns before logging.
            if (type.equals("size")) {
                textSizeLayout.setVisibility(View.VISIBLE);
                textColorLayout.setVisibility(View.GONE);
                textFontLayout.setVisibility(View.GONE);
                textAlignLayout.setVisibility(View.GONE);
                bgOpacityLayout.setVisibility(View.GONE);

                sizeHeader.setTextColor(getResources().getColor(R.color.reader_text_highlightcolor));
                colorHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                fontHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                alignmentHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                bgOpacityHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                mLabel = "SIZE";
            } else if (type.equals("color")) {
                textSizeLayout.setVisibility(View.GONE);
                textColorLayout.setVisibility(View.VISIBLE);
                textFontLayout.setVisibility(View.GONE);
                textAlignLayout.setVisibility(View.GONE);
                bgOpacityLayout.setVisibility(View.GONE);

                sizeHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                colorHeader.setTextColor(getResources().getColor(R.color.reader_text_highlightcolor));
                fontHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                alignmentHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                bgOpacityHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                mLabel = "COLOR";
            } else if (type.equals("font")) {
                textSizeLayout.setVisibility(View.GONE);
                textColorLayout.setVisibility(View.GONE);
                textFontLayout.setVisibility(View.VISIBLE);
                textAlignLayout.setVisibility(View.GONE);
                bgOpacityLayout.setVisibility(View.GONE);

                sizeHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                colorHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                fontHeader.setTextColor(getResources().getColor(R.color.reader_text_highlightcolor));
                alignmentHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                bgOpacityHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                mLabel = "FONT";
            } else if (type.equals("alignment")) {
                textSizeLayout.setVisibility(View.GONE);
                textColorLayout.setVisibility(View.GONE);
                textFontLayout.setVisibility(View.GONE);
                textAlignLayout.setVisibility(View.VISIBLE);
                bgOpacityLayout.setVisibility(View.GONE);

                sizeHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                colorHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                fontHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                alignmentHeader.setTextColor(getResources().getColor(R.color.reader_text_highlightcolor));
                bgOpacityHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                mLabel = "ALIGNMENT";
            } else if (type.equals("bg_opacity")) {
                textSizeLayout.setVisibility(View.GONE);
                textColorLayout.setVisibility(View.GONE);
                textFontLayout.setVisibility(View.GONE);
                textAlignLayout.setVisibility(View.GONE);
                bgOpacityLayout.setVisibility(View.VISIBLE);

                sizeHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                colorHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                fontHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                alignmentHeader.setTextColor(getResources().getColor(R.color.reader_text_color));
                bgOpacityHeader.setTextColor(getResources().getColor(R.color.reader_text_highlightcolor));
                mLabel = "BG_OPACITY";
            } else {
                return;
            }
            AppUtils.logAnalyticsEvent(analytics, screenName, "TEXT_SETTINGS", mLabel);
        } catch (Exception error) {
            AppUtils.logException(error);
        }
    }

    /**
     * Changes the overlay view opacity
     */
    public final void changeOpacity(String type) {
        try {
            // "increase" lowers the index by one and needs it to be at least 1. "decrease" raises
            // it and needs it to be at most length - 2. At either end nothing changes, but the
            // event and the label update still run.
            if (type.equals("increase")) {
                if (MainActivity.opacityIndex < overlayColors.length && MainActivity.opacityIndex > 0) {
                    MainActivity.opacityIndex -= 1;
                    overlayView.setBackgroundColor(Color.parseColor(overlayColors[MainActivity.opacityIndex]));
                }
                AppUtils.logAnalyticsEvent(analytics, screenName, "TEXT_SETTINGS", "OPACITY_INCREASE");
            } else if (type.equals("decrease")) {
                if (MainActivity.opacityIndex >= 0 && MainActivity.opacityIndex < overlayColors.length - 1) {
                    MainActivity.opacityIndex += 1;
                    overlayView.setBackgroundColor(Color.parseColor(overlayColors[MainActivity.opacityIndex]));
                }
                AppUtils.logAnalyticsEvent(analytics, screenName, "TEXT_SETTINGS", "OPACITY_DECREASE");
            }
            // Percent is round(100 / (n - 1) * index). With 9 colours, index 3 gives 37.5, shown
            // as 38%, and index 8 gives 100%.
            opacityPercent = (int) Math.round((100.0 / (overlayColors.length - 1)) * MainActivity.opacityIndex);
            opacityText.setText(opacityPercent + "%");
            opacityLevel = MainActivity.opacityIndex;
        } catch (Exception error) {
            AppUtils.logException(error);
        }
    }

    public final void setOpacity(int opacity) {
        try {
            // The index is not range-checked. An out-of-range value fails only the colour lookup,
            // yet it is still stored in MainActivity.opacityIndex and used for the percentage.
            int colorsLength = overlayColors.length;
            int defaultOpacity = colorsLength - 1;
            try {
                overlayView.setBackgroundColor(Color.parseColor(overlayColors[opacity]));
            } catch (Exception error) {
                AppUtils.logException(error);
            }
            MainActivity.opacityIndex = opacity;
            opacityPercent = (int) Math.round((100.0 / defaultOpacity) * opacity);
            // onCreate can reach this through showGradientBackground before opacityText is bound,
            // so the label may still be null.
            if (opacityText != null) {
                opacityText.setText(opacityPercent + "%");
            }
        } catch (Exception error) {
            AppUtils.logException(error);
        }
    }

    /**
     * Applies a text style
     */
    public final void applyTextStyle(String style) {
        try {
            String mLabel = "GRAVITY";
            // TextView.setGravity adds TOP when no vertical gravity is given, so left and right
            // also move the text to the top, while CENTER centres it both ways.
            if (style.equals("left")) {
                quoteText.setGravity(Gravity.LEFT);
            } else if (style.equals("center")) {
                quoteText.setGravity(Gravity.CENTER);
            } else if (style.equals("right")) {
                quoteText.setGravity(Gravity.RIGHT);
            } else if (style.equals("underline")) {
                // Only the underline bit is toggled, so the other paint flags are kept.
                if (underlined) {
                    int paintFlags = quoteText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
                    quoteText.setPaintFlags(paintFlags);
                    underlined = false;
                } else {
                    int paintFlags = quoteText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG;
                    quoteText.setPaintFlags(paintFlags);
                    underlined = true;
                }
                mLabel = "UNDERLINE";
            } else if (style.equals("allCaps")) {
                // Switching off restores the saved original text. With caps on but no saved text,
                // the else branch runs and caps stay on. In both cases the text is set again
                // through Html.fromHtml.
                if (MainActivity.allCapsEnabled && !originalText.isEmpty()) {
                    storyText = originalText;
                    MainActivity.allCapsEnabled = false;
                } else {
                    originalText = storyText;
                    storyText = storyText.toUpperCase();
                    MainActivity.allCapsEnabled = true;
                }
                quoteText.setText(Html.fromHtml(storyText));
                mLabel = "ALL_CAPS";
            } else {
                return;
            }
            AppUtils.logAnalyticsEvent(analytics, screenName, "TEXT_SETTINGS", mLabel);
        } catch (Exception error) {
            AppUtils.logException(error);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // adView exists only when ads were enabled in onCreate, hence the null checks here and
        // in onPause and onDestroy.
        if (adView != null)
            adView.resume();
        getApplicationContext();
        // Runs on every resume, so DecryptionConfig.useDecryption follows the USE_DECRYPTION
        // preference each time the screen comes back.
        prefs.decodeSecret();
        DecryptionConfig.useDecryption = prefs.getBoolean("USE_DECRYPTION");
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A font is saved only if one was picked during this session, so closing without a pick
        // keeps the stored choice.
        if (fontStyle != null && fontStyle.length() > 0) {
           prefs.putString("DETAIL_FONT_STYLE", fontStyle);
        }
        if (adView != null)
            adView.destroy();

        // The field is set to null after closing so the repository is not closed twice.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        // Dropping the shared bitmap lets the full-screen capture be reclaimed.
        if (MainActivity.cachedBitmap != null) {
            MainActivity.cachedBitmap = null;
        }
    }

    public final void setupThemePicker() {
        try {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            themeRecycler.setHasFixedSize(true);
            themeRecycler.setLayoutManager(mLayoutManager);

            // get theme values
            themeColors = getResources().getStringArray(R.array.reader_colors);

            // get current selected theme color
            if (MainActivity.defaultTextColor != null && !MainActivity.defaultTextColor.isEmpty()) {
                // The match is an exact string compare, letter case included, so "#ffffff" does
                // not match "#FFFFFF". Without a match themeIndex stays 0.
                for (int i = 0; i < themeColors.length; i++) {
                    if (themeColors[i].equals(MainActivity.defaultTextColor)) {
                        themeIndex = i;
                        break;
                    }
                }
            }
            // set adapter from theme picker
            themeAdapter = new ThemeAdapter(themeColors, themeIndex);
            themeRecycler.setAdapter(themeAdapter);
            themeAdapter.clickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    AppUtils.vibrateLight(DetailActivity.this);
                    // check is select is already selected then do nothing
                    if (themeIndex != position) {
                        // Tapping the colour that is already selected only vibrates. A new pick
                        // recolours the text and becomes MainActivity.defaultTextColor for later
                        // openings.
                        themeIndex = position;
                        // get selected color and apply to text view color
                        try {
                            int themeColor = Color.parseColor(themeColors[position]);
                            quoteText.setTextColor(themeColor);
                            MainActivity.defaultTextColor = themeColors[position];
                        } catch (Exception e) {
                            AppUtils.logException(e);
                        }
                        AppUtils.logAnalyticsEvent(analytics, screenName, "TEXT_SETTINGS", "TEXT_COLOR");
                    }
                }
            };
            // Sets the panel's first percentage from the shared index, for example 50% for index 4
            // of 9 colours.
            opacityPercent = (int) Math.round((100.0 / (overlayColors.length - 1)) * MainActivity.opacityIndex);
            opacityText.setText(opacityPercent + "%");
        } catch (Exception error) {
            AppUtils.logException(error);
        }
    }

    public final void setupFontPicker() {
        try {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            fontRecycler.setHasFixedSize(true);
            fontRecycler.setLayoutManager(mLayoutManager);

            // One Typeface is built per font file up front for the adapter. A missing asset throws
            // and leaves the font picker without an adapter.
            Typeface[] typefaces = new Typeface[fontNames.length];

            // create fonts from asset
            for (int i = 0; i < fontNames.length; i++) {
                typefaces[i] = Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[i]);
            }
            fontAdapter = new FontAdapter(this, typefaces, fontIndex);
            fontRecycler.setAdapter(fontAdapter);
            fontAdapter.listener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // set font index
                    fontIndex = position;
                    Typeface customFont = null;
                    try {
                        // The chosen typeface is loaded again from assets, and the file name is
                        // kept in fontStyle so onDestroy can save it.
                        customFont = Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[position]);
                        fontStyle = fontNames[position];
                        if (quoteText != null) {
                            quoteText.setTypeface(customFont);
                        }
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                    AppUtils.logAnalyticsEvent(analytics, screenName, "TEXT_SETTINGS", "FONT_STYLE");
                }
            };
        } catch (Exception error) {
            AppUtils.logException(error);
        }
    }

    public final void loadOnlineBackground(String url) {
        try {
            // Takes a remote URL or a local path from copyFile. With DiskCacheStrategy.ALL both
            // the original and the resized image are cached, and the bundled bg drawable is shown
            // on error.
            Glide.with(this).load(url).error(R.drawable.bg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(backgroundImage);
            // An overlay that was INVISIBLE is shown again, and the text turns white to contrast
            // with the new image.
            if (overlayView.getVisibility() == View.INVISIBLE) {
                overlayView.setVisibility(View.VISIBLE);
                quoteText.setTextColor(getResources().getColor(R.color.white));
            }
            AdsManager.finishWithAd(this, false);
        } catch (Exception error) {
            AppUtils.logException(error);
        }
    }

    public final void showAdjacentQuote(String viewType) {
        try {
            if (MainActivity.quoteItems != null && MainActivity.quoteItems.size() > 0) {
                if (viewType.equals("LEFT")) {
                    // "LEFT" moves forward through MainActivity.quoteItems and any other value
                    // moves back, and both wrap around. With 5 quotes, LEFT from 4 goes to 0, and
                    // the other direction from 0 goes to 4.
                    if (++quotePosition > MainActivity.quoteItems.size() - 1) {
                        quotePosition = 0;
                    }
                } else if (--quotePosition < 0) {
                    quotePosition = MainActivity.quoteItems.size() - 1;
                }
                // The new quote's HTML is stripped to plain text before display, and the size is
                // computed from that shorter length. For example, a 150-character description
                // whose tags take 20 characters is sized for 130, which gives 24.
                DetailQuote quote = (DetailQuote) MainActivity.quoteItems.get(quotePosition);
                if (quote != null) {
                    storyText = quote.description;
                    storyReadFlag = quote.read;
                    storyId = String.valueOf(quote.id);
                    storyFavouriteFlag = quote.favourite;
                    storyText = Html.fromHtml(storyText).toString();
                    try {
                        // Applies the current caps mode to the new quote in the same way as
                        // onCreate.
                        originalText = !MainActivity.allCapsEnabled ? originalText : storyText;
                        storyText = !MainActivity.allCapsEnabled ? storyText : storyText.toUpperCase();
                    } catch (Exception error) {
                        AppUtils.logException(error);
                    }
                    quoteText.setText(storyText);
                    quoteText.setTextSize(computeTextSize(storyText));
                    // A quote is marked read the first time it is swiped to, both in the database
                    // and in the list entry.
                    if (!storyReadFlag.equals("1")) {
                        if (MainActivity.quoteItems.get(quotePosition) != null) {
                            dbHelper.updateStatusField(storyId, "READ", "1");
                            ((DetailQuote) MainActivity.quoteItems.get(quotePosition)).read = "1";
                        }
                    }
                    // Both icons are set explicitly, because the button still shows the previous
                    // quote's state.
                    if (storyFavouriteFlag.equals("1")) {
                        favouriteButton.setImageResource(R.drawable.favorite1);
                    } else {
                        favouriteButton.setImageResource(R.drawable.favorite0);
                    }
                    if (!swipeToastShown) {
                        prefs.putBoolean("KEY_SWIPE_QUOTE_TOAST", true);
                    }
                    // apply animation
                    Animation animation;
                    // The animation direction follows the swipe, and each change animates the text
                    // for 300 ms.
                    if (viewType.equals("LEFT")) {
                        animation = AnimationUtils.loadAnimation(this, R.anim.anim_left_right);
                    } else {
                        animation = AnimationUtils.loadAnimation(this, R.anim.anim_right_left);
                    }
                    AnimationSet set = new AnimationSet(true);
                    animation.setDuration(300);
                    set.addAnimation(animation);
                    quoteText.startAnimation(animation);
                    AdsManager.finishWithAd(DetailActivity.this, false);
                    AdsManager.incrementClickCount();
                }
            }
        } catch (Exception e) {
            AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }

    public final void toggleFavourite() {
        try {
            String msg = "";
            // "0" becomes "1" and any other value becomes "0". The database is written first, then
            // the icon, the toast and the list entry follow. Only adding a favourite may bring up
            // the rating dialog.
            storyFavouriteFlag = storyFavouriteFlag.equals("0") ? "1" : "0";
            dbHelper.updateStatusField(storyId, "FAVOURITE", storyFavouriteFlag);
            if (storyFavouriteFlag.equals("1")) {
                favouriteButton.setImageResource(R.drawable.favorite1);
                msg = getString(R.string.add_to_fav_toast);
                AppUtils.showRatingDialogWhenReady(this, prefs, progressDialog, analytics);
            } else {
                favouriteButton.setImageResource(R.drawable.favorite0);
                msg = getString(R.string.remove_to_fav_toast);
            }
            // The list entry mirrors the new flag, so the list screen shows the change after
            // returning.
            if (MainActivity.quoteItems != null && MainActivity.quoteItems.size() > 0) {
                ((DetailQuote) MainActivity.quoteItems.get(quotePosition)).favourite = storyFavouriteFlag;
            }
            AppUtils.showCustomToast(this, msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }

}

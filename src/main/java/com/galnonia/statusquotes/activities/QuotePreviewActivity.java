/*
 * Shows the quote bitmap held in MainActivity.cachedBitmap and lets the user share it, save it,
 * open the saved copy or apply it as wallpaper. onCreate binds the views, shows the apply button
 * only when the FROM extra is TEXT_QUOTE, and routes all four buttons to onClick, which dispatches
 * on view id. Sharing writes a JPEG to the app's own Pictures directory and sends it through a
 * chooser. Saving writes a timestamped JPEG to the public Pictures folder and records it in
 * savedFile, which the view button needs before it can scan and open the file. showDelayedDialog
 * runs one of two wallpaper tasks after a one-second delay, chosen by the same FROM value, and
 * onDestroy clears the shared bitmap.
 */
package com.galnonia.statusquotes.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.statusquotes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.listeners.QuotePreviewBackClickListener;
import app.listeners.HidePreviewProgressTask;
import app.listeners.SaveToGalleryTask;
import app.listeners.WallpaperMenuClickListener;
import app.listeners.SetWallpaperTask;
import app.listeners.SetScaledWallpaperTask;
import app.listeners.ScanCompletedOpener;

import app.media.AdsManager;
import app.media.AppUtils;

/**
 * Preview screen for the quote image in MainActivity.cachedBitmap. It can share the image, save it
 * to the public Pictures folder, open the saved file and, for text quotes, offer wallpaper
 * options.
 */
public class QuotePreviewActivity extends AppCompatActivity implements View.OnClickListener {

    // Image
    public AppCompatImageView previewImage = null ;

    //TextView
    public TextView savedText = null ;
    /**
     * Created in onCreate, so anything that shows it before then would hit null; save errors
     * dismiss it through AppUtils.dismissSafely.
     */
    public ProgressDialog progressDialog ;

    //File
    public File savedFile = null ;

    //Button
    public LinearLayout saveButton , shareButton , applyButton , viewButton ;
    public FirebaseAnalytics analytics ;
    /**
     * Source screen from the FROM extra, left as an empty string when the extra is absent so the
     * equals checks in onCreate and showDelayedDialog have a value to compare.
     */
    public String fromScreen = "" ;
    public String className = this.getClass().getSimpleName();
    /**
     * Set only after the first successful save; later save clicks just show the saved-in-gallery
     * toast instead of writing another file.
     */
    public boolean saved = false ;

    //Ad View
    public AdView adView = null ;
    /**
     * Holds either the AdMob banner or, after that banner fails to load, the leaderboard banner
     * from AdsManager.
     */
    public FrameLayout adContainer = null ;

    //Override Methods
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_textquotepreview);
        // A failure here is toasted and logged, but the view setup in the next block still runs,
        // so the preview can appear without the banner.
        try{
            progressDialog = AppUtils.createProgressDialog(this);
            analytics = FirebaseAnalytics.getInstance(this) ;
            if(getIntent().hasExtra("FROM")){
                fromScreen = getIntent().getStringExtra("FROM") ;
            }else{
                fromScreen = "" ;
            }

            loadBannerAd();

        } catch (Exception e) {
            AppUtils.showCustomToast(this,getString(R.string.error_msg),Toast.LENGTH_SHORT);
            AppUtils.logException(e);
        }

        try{
            // Setup the toolbar
            Toolbar toolbar = findViewById(R.id.textQuotePreviewToolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new QuotePreviewBackClickListener(this));

            previewImage = findViewById(R.id.textQuotePreviewImage);
            saveButton = findViewById(R.id.textQuotePreviewSave);
            shareButton = findViewById(R.id.textQuotePreviewShare);
            applyButton = findViewById(R.id.textQuotePreviewApply);
            viewButton = findViewById(R.id.textQuotePreviewView);
            savedText = findViewById(R.id.textQuotePreviewpicsavedText);

            // With no cached bitmap the screen stays open with an empty image; share then shows
            // only its waiting toast and save writes nothing.
            if(MainActivity.cachedBitmap != null){
                previewImage.setImageBitmap(MainActivity.cachedBitmap);
            } else {
                //Show Error
                AppUtils.showCustomToast(this,getString(R.string.error_msg),Toast.LENGTH_SHORT);
            }

            // For any other FROM value the apply button keeps whatever visibility the layout gives
            // it.
            if(fromScreen.equals("TEXT_QUOTE")){
                applyButton.setVisibility(View.VISIBLE);
            }

            saveButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            applyButton.setOnClickListener(this);
            viewButton.setOnClickListener(this);

            // Called with false here, while onBackPressed passes true after counting a click.
            AdsManager.finishWithAd(QuotePreviewActivity.this , false);
            // new Handler() binds to the main looper because onCreate runs on the main thread, so
            // HidePreviewProgressTask runs there after AppUtils.defaultDelay milliseconds.
            new Handler().postDelayed(new HidePreviewProgressTask(this),AppUtils.defaultDelay);
            AppUtils.logAnalyticsEvent(analytics,className,"PREVIEW_SCREEN",fromScreen);

        } catch (Exception e) {
            AppUtils.showCustomToast(this,getString(R.string.error_msg),Toast.LENGTH_SHORT);
            AppUtils.logException(e);
        }
    }

    @Override
    public final void onBackPressed() {
        try{
            // With banners on, a back press counts as a click and leaving goes through AdsManager;
            // otherwise, or if that throws, the activity simply finishes.
            if(AdsManager.bannerEnabled){
                //Increase Count and check Ads
                AdsManager.incrementClickCount();
                AdsManager.finishWithAd(QuotePreviewActivity.this , true);
            } else {
                finish();
            }
        }catch (Exception e){
            finish();
            AppUtils.logException(e);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try{
            // Clears the static bitmap when this screen is destroyed, so later readers of
            // MainActivity.cachedBitmap must expect null.
            if(MainActivity.cachedBitmap != null){
                MainActivity.cachedBitmap = null ;
            }
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }

    //Get Screen Size
    public static int[] getScreenSize(QuotePreviewActivity activity) {
        // Returns width first, then height, in pixels of the default display; a 1080 by 2340
        // screen gives {1080, 2340}.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        return new int[]{width, height};
    }

    //Banner Ads Loading
    public final void loadBannerAd(){
        try{
            // When banners are disabled nothing runs, and adContainer and adView stay null.
            if (AdsManager.bannerEnabled) {
                adContainer = findViewById(R.id.adViewTextQuotePreview);
                adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
                // The container is cleared before the new AdView is added, so repeated calls don't
                // stack banners.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest request = builder.build();
                adView.loadAd(request);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // The fallback runs only if AdsManager has leaderboard banners; otherwise
                        // the container is left as it is after the failed load.
                        if(AdsManager.leaderboardBanners != null){
                            if(adContainer != null) {
                                try {
                                    adContainer.removeAllViews();
                                    // The new params are RelativeLayout params pinned to the
                                    // parent's bottom, with their height taken from
                                    // AdsManager.bannerWidthDp, so the container's parent has to
                                    // be a RelativeLayout.
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            AdsManager.bannerWidthDp
                                    );
                                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    adContainer.setLayoutParams(layoutParams);
                                    AdsManager.showLeaderboardBanner(QuotePreviewActivity.this, adContainer, analytics);
                                }catch (Exception e){
                                    AppUtils.logException(e);
                                }
                            }
                        }

                    }
                    @Override
                    public void onAdLoaded() {
                        // The container becomes visible only once the banner has loaded.
                        adContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e){
            AppUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        //Vibrate
        AppUtils.vibrateNormal(this);
        // Every button press vibrates and counts toward AdsManager's click count before the id is
        // checked.
        AdsManager.incrementClickCount();
        int viewId = view.getId();
            if (viewId == R.id.textQuotePreviewShare) {
                //Share The Image
                try {
                    AppUtils.showCustomToast(this,getString(R.string.share_waiting_msg),Toast.LENGTH_SHORT);
                    if (MainActivity.cachedBitmap != null) {
                        // Save the Bitmap to the app's external pictures directory
                        String folder_main = getResources().getString(R.string.folder_name);
                        // The app-specific external directory needs no storage permission, unlike
                        // the public folder that save writes to.
                        File mainDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder_main);
                        if (!mainDir.exists()) {
                            mainDir.mkdirs();
                        }

                        // Making the Image Name
                        String fileName = "shared_image.jpeg";
                        // The fixed name means each share overwrites the previously shared image.
                        File mFile = new File(mainDir, fileName);
                        // try-with-resources closes the stream even if compress or flush throws;
                        // the IOException is then handled by the outer catch.
                        try (OutputStream fOut = new FileOutputStream(mFile)) {
                            MainActivity.cachedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                            fOut.flush();
                        }
                        String p_name = this.getApplicationContext().getPackageName() + ".fileprovider";
                        String link = "https://play.google.com/store/apps/details?id=" + this.getPackageName() ;
                        Intent intent = new Intent();
                        Uri imageUri ;
                        // From Android N on, a file URI in an intent raises
                        // FileUriExposedException, so the content URI comes from the FileProvider
                        // whose authority is the package name plus .fileprovider; older versions
                        // pass the file URI directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            imageUri = FileProvider.getUriForFile(this,p_name,mFile);
                        } else {
                            imageUri = Uri.fromFile(mFile);
                        }

                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.folder_name));
                        intent.putExtra(Intent.EXTRA_TEXT,"More: "+link);
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        Intent chooserIntent = Intent.createChooser(intent,getResources().getString(R.string.share_image));

                        // For allowing temporary Permission to read from this uri
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        // Every package that resolves the chooser intent gets read and write
                        // grants, on top of the read flag set on the inner intent from Android N
                        // on.
                        for (ResolveInfo resolveInfo : resInfoList) {
                            grantUriPermission(resolveInfo.activityInfo.packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        startActivity(chooserIntent);
                    }

                } catch (IOException e) {
                    AppUtils.logException(e);
                    AppUtils.showCustomToast(this,getString(R.string.error_msg),Toast.LENGTH_SHORT);
                }
                // Logged whether the share succeeded, failed or was skipped for lack of a bitmap.
                AppUtils.logAnalyticsEvent(analytics,className,"PREVIEW_SCREEN","SHARE_IMAGE");

            } else if (viewId == R.id.textQuotePreviewSave) {
                try{
                    //Save the Image to Device Gallery
                    if(saved){
                        AppUtils.showCustomToast(getApplicationContext(),getResources().getString(R.string.saved_in_gallery_text1),Toast.LENGTH_LONG);
                    } else{
                        // Both permissions must already be granted; if either is missing the click
                        // does nothing but log the analytics event, since no permission is
                        // requested here.
                        int writeResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        int readResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if(writeResult == PackageManager.PERMISSION_GRANTED && readResult == PackageManager.PERMISSION_GRANTED){

                            // Folder Check
                            String folder_main = getResources().getString(R.string.folder_name);
                            File mainDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder_main);
                            if (!mainDir.exists()) {
                                mainDir.mkdirs();
                            }

                            // Getting the Image
                            if (MainActivity.cachedBitmap != null) {
                                try {
                                    // Making the Image Name
                                    progressDialog.show();
                                    // The quotes around .jpg make SimpleDateFormat append it
                                    // literally after a timestamp with seconds resolution.
                                    savedFile = new File(mainDir, new SimpleDateFormat("yyyyMMdd_HHmmss'.jpg'").format(new Date()));
                                    try (OutputStream fOut = new FileOutputStream(savedFile)) {
                                        MainActivity.cachedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                        fOut.flush();
                                    }
                                    AdsManager.adRequestCount += 1;
                                    // saved and savedFile are set only after the file has been
                                    // written without an exception, which is what lets the view
                                    // button work.
                                    saved = true ;
                                    // The task runs on the main looper one second after the write
                                    // has finished.
                                    new Handler().postDelayed(new SaveToGalleryTask(this),1000);

                                } catch (Exception e) {
                                    // saved stays false on this path, so the user can press save
                                    // again.
                                    AppUtils.logException(e);
                                    AppUtils.showCustomToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
                                    AppUtils.dismissSafely(progressDialog);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    AppUtils.logException(e);
                    AppUtils.showCustomToast(QuotePreviewActivity.this,getString(R.string.error_msg),Toast.LENGTH_SHORT);
                    AppUtils.dismissSafely(progressDialog);
                }
                AppUtils.logAnalyticsEvent(analytics,className,"PREVIEW_SCREEN","DOWNLOAD");

            } else if (viewId == R.id.textQuotePreviewView) {
                // Scan the saved image so it can be opened
                try
                {
                    // savedFile is set only by a successful save, so pressing view before saving
                    // shows the error toast.
                    if(savedFile != null) {
                        // Scanning registers the file with the media store first;
                        // ScanCompletedOpener receives the callback when the scan finishes.
                        MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{savedFile.getAbsolutePath()}, null,
                            new ScanCompletedOpener(this));
                    } else {
                        AppUtils.showCustomToast(QuotePreviewActivity.this,getResources().getString(R.string.error_msg),Toast.LENGTH_SHORT);
                    }
                }
                catch (Exception exception)
                {
                    AppUtils.showCustomToast(QuotePreviewActivity.this,getString(R.string.error_msg),Toast.LENGTH_SHORT);
                    AppUtils.logException(exception);
                }
                AppUtils.logAnalyticsEvent(analytics,className,"PREVIEW_SCREEN","VIEW_PHOTO");

            } else if (viewId == R.id.textQuotePreviewApply) {
                try{
                    // The popup is styled with CustomPopupMenu through a theme wrapper and
                    // anchored to the pressed button; menu item clicks go to
                    // WallpaperMenuClickListener.
                    ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.CustomPopupMenu);
                    PopupMenu popup = new PopupMenu(ctw,view);
                    popup.getMenuInflater().inflate(R.menu.menu_options_wallpaper, popup.getMenu());
                    popup.setOnMenuItemClickListener(new WallpaperMenuClickListener(this));
                    popup.show();

                }catch (Exception e){
                    AppUtils.showCustomToast(QuotePreviewActivity.this,getResources().getString(R.string.error_msg),Toast.LENGTH_LONG);
                    AppUtils.logException(e);
                }

            }
    }

    /**
     * Shows the progress dialog, then after one second runs SetWallpaperTask for TEXT_QUOTE or
     * SetScaledWallpaperTask for any other source, both given targetName. new Handler() binds to
     * the calling thread's looper, so the caller must be on a thread that has one, such as the
     * main thread.
     */
    public static void showDelayedDialog(QuotePreviewActivity activity, String targetName) {

        if(activity.fromScreen.equals("TEXT_QUOTE")){
            activity.progressDialog.show();
            new Handler().postDelayed(new SetWallpaperTask(activity,targetName),1000);
        }else{
            activity.progressDialog.show();
            new Handler().postDelayed(new SetScaledWallpaperTask(activity,targetName),1000);
        }
    }
}

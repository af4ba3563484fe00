/*
 * Shows the article held in MainActivity.selectedArticle. It fills in the title, author, image
 * credit and source link, loads a header image through Glide, and renders the body as styled HTML
 * in a WebView at the font size stored in preferences. onCreate finds the views, attaches the
 * click listeners and builds the text-to-speech engine, then calls loadArticle. A delayed runnable
 * later shows the source link, fills a horizontal row of up to five other articles from
 * MainActivity.articles and dismisses the progress dialog. Tapping one of those articles replaces
 * the shared selected article and reloads the same screen in place, while the lifecycle callbacks
 * pause, resume and release both the banner ad and the speech engine.
 */
package com.galnonia.statusquotes.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.statusquotes.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.listeners.ArticleAdLoader;
import app.listeners.ArticleCreditClickListener;
import app.listeners.DetailArticleBackClickListener;
import app.listeners.ShareArticleClickListener;
import app.listeners.TtsToggleClickListener;

import app.adapter.CategoryArticleDashboardAdapter;
import app.adapter.ItemClickListener;

import app.media.AdsManager;
import app.media.AppUtils;
import app.media.GradientUtils;
import app.media.PreferenceStore;

import model.Article;

/**
 * Implements ItemClickListener so the related-articles adapter can report taps back to
 * onItemClick.
 */
public class DetailArticleActivity extends AppCompatActivity implements ItemClickListener {
    public FirebaseAnalytics analytics;
    public ProgressDialog progressDialog = null;
    public SharedPreferences prefs = null;
    public WebView webView = null;
    /**
     * Set to this at the start of onCreate.
     */
    public DetailArticleActivity instance = null;
    public NestedScrollView nestedScrollView = null;
    public AppCompatImageView headerImage, shareImage;
    public TextToSpeech tts;
    public TextView titleText, authorText, imgSourceText, sourceText;
    public AppCompatImageView ttsIcon;
    /**
     * Forced back to false on every onResume, together with the speaker-off icon, because a new
     * speech engine is built there.
     */
    public boolean ttsActive = false;
    /**
     * After loadArticle, holds the plain text of the parsed HTML body, while rawContent keeps the
     * HTML that goes to the WebView.
     */
    public String content = "";
    public String title = "";
    // --- Related articles ---
    public LinearLayout relatedLayout;
    public RecyclerView relatedRecycler;
    /**
     * Rebuilt by setupRelatedArticles and handed to the adapter as the same instance, so an
     * adapter position indexes straight into this list in onItemClick.
     */
    public ArrayList relatedArticles = new ArrayList();
    public String screenName = this.getClass().getSimpleName();
    public FrameLayout adContainer;
    public AdView adView;
    /**
     * The value 17 is only used until onCreate replaces it with the quantized preference value;
     * the title is drawn 4 sp larger than this.
     */
    public float fontSize = 17f;
    public String rawContent;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_article);
        instance = this;
        try {
            // The dialog created here is dismissed by the delayed runnable in loadArticle, or by
            // any of the error paths.
            progressDialog = AppUtils.createProgressDialog(this);

            try {
                if (AdsManager.bannerEnabled) {
                    adContainer = findViewById(R.id.adView_detail_article);
                    adView = new AdView(this);
                    // Ad loading is posted to the container's queue, so it runs later on the UI
                    // thread instead of inside onCreate.
                    adContainer.post(new ArticleAdLoader(this));
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            // Called for its side effect only; the returned instance is not kept.
            PreferenceStore.getInstance(getApplicationContext());

            // init firebase
            analytics = FirebaseAnalytics.getInstance(this);
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The stored integer, or 0 when the key is absent, is turned into an sp size by
            // quantizeSize.
            fontSize =
                    AppUtils.quantizeSize(
                            prefs.getInt(
                                    getString(R.string.key_font_size),
                                    0));

            Toolbar toolbar = findViewById(R.id.activity_detail_article_toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new DetailArticleBackClickListener(this));

            nestedScrollView = findViewById(R.id.detail_article_nested_id);
            RelativeLayout relativeLayout = findViewById(R.id.detailArticleRelativelayoutid);
            ttsIcon = findViewById(R.id.ttspeechImageId);
            shareImage = findViewById(R.id.article_share_ImageId);
            titleText = findViewById(R.id.article_title_id);
            headerImage = findViewById(R.id.article_header_image_id);
            authorText = findViewById(R.id.article_byauthor_id);
            imgSourceText = findViewById(R.id.article_img_source_id);
            sourceText = findViewById(R.id.article_source_id);
            webView = findViewById(R.id.simpleWebView);
            // --- Related articles ---
            relatedLayout = findViewById(R.id.detail_article_layout);
            relatedRecycler = findViewById(R.id.detail_articles_recycler_view);


            // sourceText click listeners
            sourceText.setOnClickListener(new ArticleCreditClickListener(this));

            // tss on / off
            ttsIcon.setOnClickListener(new TtsToggleClickListener(this));

            // share listener
            shareImage.setOnClickListener(new ShareArticleClickListener(this));

            setupTts();
        } catch (Exception e) {
            // Any setup failure shows an error toast and closes the dialog, yet loadArticle still
            // runs afterwards and catches its own failures.
            AppUtils.showCustomToast(
                    this,
                    getResources()
                            .getString(R.string.error_msg),
                    1);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }

        // load article
        loadArticle();
    }

    /**
     * Builds a new engine asynchronously, and its onInit callback runs later. On success it
     * selects English, and it applies rate and pitch only when that language has data and is
     * supported.
     */
    public final void setupTts() {
        try {
            // The engine of an earlier call (onCreate, then each onResume) is released first.
            if (tts != null) {
                tts.shutdown();
            }
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int result = tts.setLanguage(Locale.ENGLISH);
                        if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                            // settings speech rate
                            float sr = 1, pitchRate = 1;
                            try {
                                // Both preferences default to 100 and are converted by
                                // formatRatingValue into a string that is then parsed as a float.
                                int speechRateValue = prefs.getInt(getString(R.string.key_Speech_Rate), 100);
                                int pitchRateValue = prefs.getInt(getString(R.string.key_Pitch_Rate), 100);

                                // The speech rate is parsed into a local and assigned only after
                                // the pitch also parses, so a failure in either parse leaves both
                                // rate and pitch at 1.
                                float parsedSpeechRate = Float.parseFloat(AppUtils.formatRatingValue(speechRateValue));
                                pitchRate = Float.parseFloat(AppUtils.formatRatingValue(pitchRateValue));
                                sr = parsedSpeechRate;
                            } catch (Exception e) {
                                AppUtils.logException(e);
                                pitchRate = 1;
                            }
                            tts.setSpeechRate(sr);
                            tts.setPitch(pitchRate);
                        }
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.showCustomToast(
                    this,
                    getResources()
                            .getString(R.string.error_msg),
                    1);
            AppUtils.logException(e);
        }
    }

    /**
     * Reads everything from MainActivity.selectedArticle and is called from onCreate and again for
     * each related-article tap.
     */
    public final void loadArticle() {
        try {
            // The result is discarded, but a null selected article throws here before any view is
            // changed, which sends control to the catch block.
            MainActivity.selectedArticle.getId();

            content = MainActivity.selectedArticle.getContent();
            title = MainActivity.selectedArticle.getTitle();

            rawContent = content;

            titleText.setText(title);
            // From here on, content holds only the text of the parsed HTML; the WebView below is
            // given the untouched rawContent.
            content = AppUtils.parseHtml(content).toString();

            // Fetch theme colors
            String bgColor = GradientUtils.colorToHex(this, R.color.activity_background);
            String textColor = GradientUtils.colorToHex(this, R.color.article_desc_text_color);

            // Wrap raw content with styled HTML
            String styledHtml = AppUtils.wrapHtml(rawContent, fontSize, bgColor, textColor);

            // The asset base URL lets relative references inside the HTML resolve against the
            // app's assets; the encoding comes from the MIME string, and no history URL is set.
            webView.loadDataWithBaseURL(
                    "file:///android_asset/",
                    styledHtml,
                    "text/html; charset=UTF-8",
                    null,
                    null
            );

            // For example, a fontSize of 17 gives a 21 sp title.
            titleText.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    fontSize + 4);


            // Each optional field is shown only when it is non-null and non-empty after the null
            // check.
            if (MainActivity.selectedArticle.getAuthor() != null && !MainActivity.selectedArticle.getAuthor().isEmpty()) {
                authorText.setText("By " + MainActivity.selectedArticle.getAuthor().trim());
                authorText.setVisibility(View.VISIBLE);
            }
            if (MainActivity.selectedArticle.getImgSrc() != null && !MainActivity.selectedArticle.getImgSrc().isEmpty()) {
                imgSourceText.setText("Image by " + MainActivity.selectedArticle.getImgSrc().trim());
            }
            if (MainActivity.selectedArticle.getSrc() != null && !MainActivity.selectedArticle.getSrc().isEmpty()) {
                // Renders an underlined italic "Source" label; the share icon is made visible only
                // when a source exists.
                sourceText.setText(AppUtils.parseHtml("<u><i> Source </i></u>"));
                sourceText.setMovementMethod(LinkMovementMethod.getInstance());
                sourceText.setTextColor(getResources().getColor(R.color.rating_color1));
                shareImage.setVisibility(View.VISIBLE);
            }

            String url = AppUtils.getSpacesUrl(MainActivity.selectedArticle.getImgPath());

            // The same drawable serves as placeholder and error image, a 10% thumbnail is
            // requested first, and both the original and the transformed images go to the disk
            // cache.
            Glide.with(this)
                    .load(url)
                    .error(R.drawable.artilce_bg)
                    .placeholder(R.drawable.artilce_bg)
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(headerImage);

            // The no-argument Handler binds to the looper of the calling thread, which is the UI
            // thread in both call sites, so the runnable may touch views.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MainActivity.selectedArticle.getSrc() != null && !MainActivity.selectedArticle.getSrc().isEmpty()) {
                        sourceText.setVisibility(View.VISIBLE);
                    }
                    // --- Related articles ---
                    setupRelatedArticles();
                    // dismiss progress after data loading
                    AppUtils.dismissSafely(progressDialog);
                }
            }, AppUtils.defaultDelay);

            // Called on every load with false, whereas onBackPressed passes true.
            AdsManager.finishWithAd(this, false);
        } catch (Exception e) {
            AppUtils.showCustomToast(
                    this,
                    getResources()
                            .getString(R.string.error_msg),
                    1);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Walks MainActivity.articles in order, skips the article whose id matches the selected one,
     * stops at five and then shuffles only those five. For example, with ids 1 to 8 and 3
     * selected, it collects 1, 2, 4, 5, 6 and shows them in random order, so 7 and 8 never appear.
     */
    private void setupRelatedArticles() {
        try {
            if (MainActivity.articles != null && MainActivity.articles.size() > 0) {
                relatedArticles = new ArrayList();
                for (int i = 0; i < MainActivity.articles.size(); i++) {
                    Article ad = (Article) MainActivity.articles.get(i);
                    if (ad.getId() != MainActivity.selectedArticle.getId()) {
                        relatedArticles.add(ad);
                    }
                    if (relatedArticles.size() >= 5) {
                        break;
                    }
                }
                // shuffle to show different articles
                if (relatedArticles != null && relatedArticles.size() > 0) {
                    Collections.shuffle(relatedArticles);
                }
                // A new horizontal layout manager and adapter are installed on each call; setting
                // listener to this routes taps to onItemClick.
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
                relatedRecycler.setLayoutManager(mLayoutManager);
                CategoryArticleDashboardAdapter mAdapter = new CategoryArticleDashboardAdapter(this, relatedArticles);
                mAdapter.listener = this;
                relatedRecycler.setAdapter(mAdapter);
                relatedLayout.setVisibility(View.VISIBLE);
            } else {
                // A null or empty article list hides the section, and so does any exception in the
                // catch block below.
                relatedLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            relatedLayout.setVisibility(View.GONE);
            AppUtils.logException(e);
        }
    }

    /**
     * The position indexes relatedArticles. An out-of-range position throws, and the catch block
     * then closes the dialog and logs the error. The reload's delayed runnable rebuilds and
     * reshuffles the row and dismisses the dialog shown here.
     */
    @Override
    public final void onItemClick(View view, int position) {
        try {
            AppUtils.vibrateNormal(this);
            AdsManager.incrementClickCount();
            if (relatedArticles != null && relatedArticles.size() > 0 && relatedArticles.get(position) != null) {
                Article ad = (Article) relatedArticles.get(position);
                if (ad != null) {
                    MainActivity.selectedArticle = ad;
                    progressDialog.show();
                    // slide to top
                    nestedScrollView.fling(0);
                    // The target is the origin, wherever the view is scrolled now.
                    nestedScrollView.smoothScrollTo(0, 0);
                    // Reloads the views for the newly selected article without starting a new
                    // activity.
                    loadArticle();
                    // The list is rebuilt only after the delay, so this position still refers to
                    // the tapped article, whose id goes into the analytics label.
                    if (relatedArticles.get(position) != null) {
                        Article ac =
                                (Article) relatedArticles.get(position);
                        AppUtils.logAnalyticsEvent(
                                analytics,
                                screenName,
                                "DETAIL_ARTICLE",
                                "Read more: " + ac.id);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }
    }

    /**
     * Splits on single spaces into chunks shorter than maxLength, each ending with a space. For
     * example, "aa bbb cc" with limit 6 gives "aa ", "bbb ", "cc ". A word too long to fit goes
     * alone into its own chunk and exceeds the limit; if it is the first word, an empty chunk
     * comes before it.
     */
    public final String[] splitText(String text, int maxLength) {
        String[] result;
        try {
            String[] splitedWords = text.split(" ");
            StringBuilder tempBuilder = new StringBuilder();
            ArrayList<String> sequences = new ArrayList<String>();
            // Text shorter than the limit is returned whole as a single element, without a
            // trailing space.
            if (text.length() < maxLength) {
                sequences.add(text);
                result = new String[sequences.size()];
                result = sequences.toArray(result);
                return result;
            }
            int i = 0;
            for (int j = 0; j < splitedWords.length; j++) {
                // A word is added while the running length plus the word and its trailing space
                // stays below maxLength; otherwise the chunk is closed and the word starts the next.
                if (((splitedWords[j].length()) + i + 1) < maxLength) {

                    tempBuilder.append(splitedWords[j]);
                    tempBuilder.append(" ");
                    i = i + splitedWords[j].length() + 1;

                } else {
                    sequences.add(tempBuilder.toString());
                    tempBuilder = new StringBuilder();
                    tempBuilder.append(splitedWords[j]);
                    tempBuilder.append(" ");
                    i = splitedWords[j].length() + 1;
                }
            }
            // the last chunk
            sequences.add(tempBuilder.toString());
            result = new String[sequences.size()];
            result = sequences.toArray(result);
            return result;
        } catch (Exception e) {
            AppUtils.showCustomToast(
                    this,
                    getString(R.string.error_msg),
                    Toast.LENGTH_SHORT);
            AppUtils.logException(e);
        }
        // Reached only after an exception, for example when text is null.
        return null;
    }


    /**
     * Without banner ads the screen closes directly; otherwise the click is counted and closing
     * goes through finishWithAd with true. Any exception still finishes the activity.
     */
    @Override
    public final void onBackPressed() {
        try {
            if (!AdsManager.bannerEnabled) {
                finish();
                return;
            }
            AdsManager.incrementClickCount();
            AdsManager.finishWithAd(this, true);
        } catch (Exception e) {
            finish();
            AppUtils.logException(e);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_article_detail, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Only the TTS settings item is handled here; any other item logs an event with an empty
     * action string. The super call runs in every case.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        try {
            String actionStr = "";
            int id = item.getItemId();

            AppUtils.vibrateNormal(this);

            if (id == R.id.action_tts_settings) {
                Intent intent = new Intent();
                // Opens the system text-to-speech settings. If no activity handles this action,
                // startActivity throws, and the catch block logs the error.
                intent.setAction("com.android.settings.TTS_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                actionStr = "TTS_SETTINGS";
            }

            AppUtils.logAnalyticsEvent(
                    analytics,
                    screenName,
                    "DETAIL_ARTICLE",
                    actionStr);
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases the ad view, empties and drops the container, then stops and shuts down the speech
     * engine.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        // speech stop on stop activity
        if (tts != null) {
            if (tts.isSpeaking()) {
                tts.stop();
            }
        }
        // tts shutdown
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    /**
     * Pauses the ad and cuts off any speech in progress so it does not continue while the screen
     * is not in the foreground.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (adView != null) adView.pause();
        // speech stop on stop activity
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
    }

    /**
     * Resumes the ad and builds a fresh speech engine, then resets the toggle state and icon so
     * they match a silent engine.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
        setupTts();
        ttsActive = false;
        ttsIcon.setImageResource(R.drawable.speaker_off);
    }
}

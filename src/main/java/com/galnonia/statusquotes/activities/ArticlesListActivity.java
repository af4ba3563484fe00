/*
 * Shows a vertical list of articles backed by the static MainActivity.articles list, which other
 * screens also read and write. onCreate sets up ads, the repository, preferences and views, then
 * calls loadData. loadData either shows a non-empty shared list through setupAdapter or, when
 * online, calls fetchOnlineArticles, whose listener appends documents to that list and then calls
 * setupAdapter. The offline and no-results states share one layout, noInternetLayout, and its
 * retry button calls loadData again. setupNoInternetButton must run before loadData, because the
 * offline branches use noInternetLayout and only that method assigns it.
 */
package com.galnonia.statusquotes.activities;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.galnonia.statusquotes.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.listeners.ArticlesAdLoadTask;
import listeners.ArticlesListBackListener;
import listeners.ArticlesListScrollListener;

import app.adapter.CategoryArticleAdapter;
import app.adapter.ItemClickListener;

import statusdb.StatusRepository;

import app.media.PreferenceStore;
import app.media.AppUtils;
import app.media.AdsManager;
import app.media.WallpaperUtils;
import app.media.ViewUtils;

import model.Article;

/**
 * Lists articles. It reuses the session list in MainActivity.articles when that list has
 * entries, and otherwise queries Firestore. When there is no network it shows the offline layout,
 * and when the query comes back empty it shows the no-results layout.
 */
public class ArticlesListActivity extends AppCompatActivity {

    public RecyclerView recyclerView = null;
    public CategoryArticleAdapter adapter = null;
    public ProgressDialog progressDialog = null;
    public PreferenceStore prefs = null;
    public LinearLayout noInternetLayout = null;
    public MaterialButton tryAgainButton = null;
    public ProgressBar progressBar = null;
    /**
     * Holds this activity so the anonymous listeners below can pass it where a Context or host is
     * needed.
     */
    public ArticlesListActivity hostActivity = null;
    public FirebaseAnalytics analytics;
    /**
     * Read once in onCreate. The click handler writes the preference but never this field, so the
     * value stays fixed for the life of this instance.
     */
    public boolean fullScreenToastShown = false;
    public boolean isLoading = false;
    public StatusRepository contentCache;
    public FrameLayout adViewContainer;
    public AdView adView;
    public FirebaseFirestore firestore;
    /**
     * Used as the screen label in every analytics event logged here.
     */
    public String screenName = getClass().getSimpleName();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles_list);

        // Setup is split into two try blocks. A failure in this first block shows the error toast,
        // but the toolbar, list and data load below still run.
        try {
            hostActivity = this;
            progressDialog = AppUtils.createProgressDialog(this);

            try {
                // Banners are optional. A failure here is only logged, and adView then stays
                // null, so every lifecycle method null-checks it.
                if (AdsManager.bannerEnabled) {
                    adViewContainer = findViewById(R.id.adView_articles_list);
                    adView = new AdView(this);
                    // Posting queues the banner load behind the work already on the UI thread, so
                    // it runs after this onCreate returns.
                    adViewContainer.post(new ArticlesAdLoadTask(this));
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            contentCache = new StatusRepository(getApplicationContext());
            analytics = FirebaseAnalytics.getInstance(this);
            firestore = FirebaseFirestore.getInstance();

            prefs = PreferenceStore.getInstance(getApplicationContext());
            fullScreenToastShown = prefs.getBoolean("KEY_FULL_SCREEN_ARTICLE_TOAST");

            // The fetch callback appends to this list without a null check, so it must exist
            // before loadData runs.
            if (MainActivity.articles == null) MainActivity.articles = new ArrayList<>();

        } catch (Exception e) {
            AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }


        try {

            Toolbar toolbar = findViewById(R.id.articlelist_toolbar);
            toolbar.setTitle(getResources().getString(R.string.activity_articles_header));
            setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener(new ArticlesListBackListener(this));

            progressBar = findViewById(R.id.articlesListProgressBar);
            recyclerView = findViewById(R.id.recycler_articles_list_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            recyclerView.addOnScrollListener(new ArticlesListScrollListener(this));

            // Must come before loadData. The offline branch and the fetch callback both call
            // setVisibility on noInternetLayout, which this method assigns.
            setupNoInternetButton();

            loadData();

            AdsManager.finishWithAd(this, false);
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            return;
        }
    }

    /**
     * Chooses the data source. A non-empty shared list is shown at once, with no network use and a
     * SESSION_COPY event. Otherwise, with a network, the articles are fetched. With no network,
     * the offline layout is shown. The method is called from onCreate and from the retry button.
     */
    public final void loadData() {
        try {
            if (MainActivity.articles != null && MainActivity.articles.size() > 0) {
                setupAdapter();
                AppUtils.logAnalyticsEvent(analytics, screenName, "ARTICLE", "SESSION_COPY");
            } else {
                if (AppUtils.isNetworkAvailable(hostActivity))
                    fetchOnlineArticles();
                else {
                    try {
                        AppUtils.dismissSafely(progressDialog);

                        noInternetLayout.setVisibility(View.VISIBLE);

                        AppCompatImageView imgView = findViewById(R.id.noInternetImage);
                        // Moves the offline image 60 pixels up over 1000 ms, starting after 600
                        // ms. showNoResults uses the same animation.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(imgView, "translationY", -60f);
                        anim.setDuration(1000);
                        anim.setStartDelay(600);
                        anim.start();
                    } catch (Exception e) {
                        AppUtils.dismissSafely(progressDialog);
                        AppUtils.logException(e);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }
    }

    /**
     * Shuffles the shared list in place, so the order changes on each call and is the same order
     * seen by every other user of MainActivity.articles.
     */
    public final void setupAdapter() {
        try {
            if (MainActivity.articles != null && MainActivity.articles.size() > 0) {
                // Only a non-empty list is shuffled. An empty list still gets an adapter, so the
                // RecyclerView shows nothing.
                Collections.shuffle(MainActivity.articles);
            }

            // The click handler below reads the clicked position from MainActivity.articles,
            // so it assumes the adapter shows that same list in its shuffled order.
            adapter = new CategoryArticleAdapter(this, MainActivity.articles);
            recyclerView.setAdapter(adapter);

            adapter.itemClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // Every tap is counted for AdsManager, even when no article is opened.
                    AdsManager.incrementClickCount();

                    if (MainActivity.articles != null && MainActivity.articles.size() > 0
                            && MainActivity.articles.get(position) != null) {
                        MainActivity.selectedArticle = (Article) MainActivity.articles.get(position);

                        if (MainActivity.selectedArticle != null) {
                            AppUtils.vibrateNormal(hostActivity);

                            Intent takeIntent = new Intent(hostActivity, DetailArticleActivity.class);
                            startActivity(takeIntent);

                            // The logged label falls back to the id when the header is empty. For
                            // example, header "" with id 42 logs "42", and header "Hope" logs
                            // "Hope".
                            String header = MainActivity.selectedArticle.getHeader().isEmpty()
                                    ? "" + MainActivity.selectedArticle.getId()
                                    : "" + MainActivity.selectedArticle.getHeader();
                            AppUtils.logAnalyticsEvent(analytics, screenName, "DETAIL_ARTICLE", "" + header);
                        }
                    }

                    // The hint is marked as seen in preferences on the first tap over a non-empty
                    // list, so later visits skip the delayed toast.
                    if (!fullScreenToastShown) {
                        if (MainActivity.articles != null && MainActivity.articles.size() > 0) {
                            prefs.putBoolean("KEY_FULL_SCREEN_ARTICLE_TOAST", true);
                        }
                    }
                }
            };

            // A Handler made with no arguments posts to the current thread's Looper, here the main
            // thread. After AppUtils.defaultDelay it closes the progress dialog and, if the hint
            // has not been seen, shows it. Every setupAdapter call, one for each snapshot event,
            // schedules another of these.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    AppUtils.dismissSafely(progressDialog);

                    if (!fullScreenToastShown) {
                        if (MainActivity.articles != null && MainActivity.articles.size() > 0) {
                            AppUtils.showCustomToast(hostActivity, getResources().getString(R.string.fullScreen_article_toast), Toast.LENGTH_LONG);
                        }
                    }
                }
            }, AppUtils.defaultDelay);

        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }
    }

    /**
     * Starts an asynchronous query for the newest articles by descending id and returns at once.
     * The FETCH_ONLINE event at the end is logged when the request is made, whatever its outcome.
     */
    public final void fetchOnlineArticles() {

        try {
            // Fetches at most WallpaperUtils.articlesLoadLimit documents. The results arrive later in
            // the callback, not on return from this call.
            firestore.collection("articles").orderBy("id", Query.Direction.DESCENDING).limit(WallpaperUtils.articlesLoadLimit).addSnapshotListener(this, new EventListener<QuerySnapshot>() {
                @Override
                public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                    try {
                        // A null result (a failed query) leaves the list unchanged and shows the
                        // offline layout with its retry button.
                        if (snapshots != null) {
                            if (!snapshots.isEmpty()) {

                                int size = snapshots.size();
                                List<DocumentSnapshot> documentSnapshots = snapshots.getDocuments();
                                // The index of the last document in this page. For example, 10
                                // results give index 9.
                                int lastVisibleSnapshot = size - 1;
                                // last document, kept for loading the next page
                                MainActivity.lastDocument = documentSnapshots.get(lastVisibleSnapshot);
                                // On the first event every document comes as an added change, so
                                // 10 results append 10 articles to the shared list. Later events
                                // carry only the changes, and each one is appended regardless of
                                // its type.
                                for (DocumentChange doc : snapshots.getDocumentChanges()) {
                                    Article statusQry = doc.getDocument().toObject(Article.class);
                                    MainActivity.articles.add(statusQry);
                                }

                                int statusSize = MainActivity.articles.size();

                                setupAdapter();
                            } else {
                                AppUtils.dismissSafely(progressDialog);
                                showNoResults(ArticlesListActivity.this);
                            }
                        } else {
                            AppUtils.dismissSafely(progressDialog);
                            noInternetLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e1) {
                        AppUtils.logException(e1);
                        AppUtils.dismissSafely(progressDialog);
                    }

                    // Runs after every outcome, including a caught exception, so the spinner never
                    // stays visible after a response.
                    progressBar.setVisibility(View.GONE);
                }

            });
        } catch (Exception e) {
            // Only a failure while building or attaching the query lands here. Query errors are
            // delivered to onEvent as null snapshots instead.
            AppUtils.dismissSafely(progressDialog);
            progressBar.setVisibility(View.GONE);
            AppUtils.logException(e);
        }

        AppUtils.logAnalyticsEvent(analytics, screenName, "ARTICLE", "FETCH_ONLINE");
    }

    /**
     * Static and takes the host explicitly, so it can be called from the anonymous listener. It
     * reuses the offline layout, swaps in the no-results image and message, and hides the retry
     * button. Nothing in this class shows that button again, so there is no retry from this state.
     */
    public static void showNoResults(ArticlesListActivity hostActivity) {
        try {

            hostActivity.noInternetLayout.setVisibility(View.VISIBLE);
            MaterialTextView txt = hostActivity.findViewById(R.id.noInternetTextview);
            AppCompatImageView imgView = hostActivity.findViewById(R.id.noInternetImage);
            imgView.setImageResource(R.drawable.search_no_results);
            txt.setText(R.string.online_max_limit_exceeded_images_msg);

            //set buttons visibility gone
            {
                if (hostActivity.tryAgainButton != null)
                    hostActivity.tryAgainButton.setVisibility(View.GONE);
            }
            ObjectAnimator anim = ObjectAnimator.ofFloat(imgView, "translationY", -60f);
            anim.setDuration(1000);
            anim.setStartDelay(600);
            anim.start();
        } catch (Exception e) {
            AppUtils.dismissSafely(hostActivity.progressDialog);
            AppUtils.logException(e);
        }
    }

    /**
     * The retry checks the network again before doing anything. If online, it hides the offline
     * layout and calls loadData again. If offline, it only shows a toast, and the layout stays.
     */
    public final void setupNoInternetButton() {
        try {
            noInternetLayout = findViewById(R.id.articleListNoInternetLayout);
            tryAgainButton = findViewById(R.id.noInternetTryagainButton);
            tryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.vibrateNormal(hostActivity);
                    if (AppUtils.isNetworkAvailable(hostActivity)) {

                        // The visibility check avoids hiding a layout that is already hidden.
                        if (noInternetLayout != null && noInternetLayout.getVisibility() == View.VISIBLE)
                            ViewUtils.hideView(noInternetLayout);

                        loadData();
                    } else {
                        AppUtils.showCustomToast(ArticlesListActivity.this, getResources().getString(R.string.no_quotes_data_network_msg), Toast.LENGTH_LONG);
                    }

                }
            });
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showCustomToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }

    /**
     * Without banners, back simply finishes. With banners, back counts as a click and AdsManager
     * finishes the activity with the flag set to true, unlike the false passed in onCreate.
     */
    @Override
    public final void onBackPressed() {
        try {
            if (!AdsManager.bannerEnabled) {
                finish();
            } else {
                AdsManager.incrementClickCount();
                AdsManager.finishWithAd(this, true);
            }
        } catch (Exception e) {
            finish();
            AppUtils.logException(e);
        }
    }

    /**
     * Releases the banner and closes the repository. Nulling contentCache guards against closing
     * it a second time.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (adView != null) {

            adView.destroy();
        }

        if (contentCache != null) {
            contentCache.close();
            contentCache = null;
        }
    }

    @Override
    public final void onPause() {

        // The banner is paused before super.onPause, and in onResume it resumes after
        // super.onResume, so it only runs while the activity is in the foreground.
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

        // Redraws the list on return, for example after coming back from DetailArticleActivity.
        if (recyclerView != null) recyclerView.invalidate();

        prefs.decodeSecret();
    }
}

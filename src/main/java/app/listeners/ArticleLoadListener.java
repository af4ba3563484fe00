package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.ArticlesListActivity;
import com.galnonia.statusquotes.activities.MainActivity;
import app.firestore.ChangeEntry;
import app.firestore.QueryResult;
import app.firestore.SnapshotListener;
import app.media.AppUtils;
import app.models.Article;

/**
 * Receives a page of articles from a snapshot query and appends any not already in the shared
 * MainActivity list.
 */
public final class ArticleLoadListener implements SnapshotListener {
    public final ArticlesListActivity articlesActivity;

    public ArticleLoadListener(ArticlesListActivity activity) {
        this.articlesActivity = activity;
    }

    @Override
    public final void onArticlesLoaded(Object object, com.google.firebase.firestore.c_2 error) {
        QueryResult value = (QueryResult) object;
        if (value != null) {
            try {
                value.size();
                if (!value.isEmpty()) {
                    // remember the last document so the next page starts after it
                    MainActivity.lastVisibleDocument = value.getDocuments().get(value.size() - 1);
                    for (ChangeEntry dc : value.getDocumentChanges()) {
                        Article category = dc.document.toObject(Article.class);
                        // contains depends on Article equality. Entries already loaded by an
                        // earlier page are skipped.
                        if (!MainActivity.articleList.contains(category))
                            MainActivity.articleList.add(category);
                    }
                    articlesActivity.adapter.d();
                    AppUtils.logAnalyticsEvent(articlesActivity.analytics, articlesActivity.screenName, "ARTICLE", "SCROLL");
                } else {
                    // An empty page sets isLoading and leaves the list and the cursor unchanged.
                    articlesActivity.isLoading = true;
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
        // Runs on every callback, including a null result and after a caught exception.
        articlesActivity.progressBar.setVisibility(View.GONE);
    }

}

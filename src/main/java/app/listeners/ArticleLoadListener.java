/*
 * Handles each Firestore query snapshot for the article list. When documents arrive, it stores the
 * last one in MainActivity.lastDocument, appends articles not already in the shared
 * MainActivity.articles list, refreshes the activity's adapter and logs a scroll event. An empty
 * snapshot only sets the activity's isLoading flag. The progress bar is hidden on every call,
 * including null snapshots and error callbacks.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.ArticlesListActivity;
import com.galnonia.statusquotes.activities.MainActivity;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import app.media.AppUtils;
import model.Article;

public final class ArticleLoadListener implements EventListener<QuerySnapshot> {
    public final ArticlesListActivity articlesActivity;

    public ArticleLoadListener(ArticlesListActivity activity) {
        this.articlesActivity = activity;
    }

    @Override
    public final void onEvent(QuerySnapshot value, FirebaseFirestoreException error) {
        if (value != null) {
            try {
                if (!value.isEmpty()) {
                    // remember the last document so the next page starts after it
                    MainActivity.lastDocument = value.getDocuments().get(value.size() - 1);
                    // Every change type, including modified and removed documents, is read here
                    // and added if not already present.
                    for (DocumentChange dc : value.getDocumentChanges()) {
                        Article category = dc.getDocument().toObject(Article.class);
                        // The contains check goes through Article.equals, so that method decides
                        // which articles count as duplicates.
                        if (!MainActivity.articles.contains(category))
                            MainActivity.articles.add(category);
                    }
                    articlesActivity.adapter.notifyDataSetChanged();
                    AppUtils.logAnalyticsEvent(articlesActivity.analytics, articlesActivity.screenName, "ARTICLE", "SCROLL");
                } else {
                    // An empty page leaves the article list and the paging cursor unchanged.
                    articlesActivity.isLoading = true;
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
        // This sits outside the null check and the try, so the spinner is hidden even when the
        // query fails or the loop throws.
        articlesActivity.progressBar.setVisibility(View.GONE);
    }

}

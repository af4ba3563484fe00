/*
 * Requests the next Firestore page of articles, ordered by id descending and capped at
 * WallpaperUtils.articlesLoadLimit, when a downward scroll reveals the last row. The progress bar
 * doubles as the in-flight guard, and ArticleLoadListener handles the result.
 */
package listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.statusquotes.activities.ArticlesListActivity;
import com.galnonia.statusquotes.activities.MainActivity;
import com.google.firebase.firestore.Query;

import app.listeners.ArticleLoadListener;
import app.media.AppUtils;
import app.media.WallpaperUtils;

/**
 * Loads the next page of articles when the list is scrolled down to its last row. The page starts
 * after MainActivity.lastDocument and arrives in ArticleLoadListener. isLoading is set there once
 * a page comes back empty, which ends the paging; the visible progress bar marks a page in flight.
 */
public final class ArticlesListScrollListener extends RecyclerView.OnScrollListener {
    public final ArticlesListActivity articlesActivity;

    public ArticlesListScrollListener(ArticlesListActivity activity) {
        this.articlesActivity = activity;
    }

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // All five conditions must hold: scrolling down, paging not ended, a cursor to start
            // after, no page in flight, and the last row fully on screen. With 20 articles,
            // findLastCompletelyVisibleItemPosition must return 19.
            if (dy > 0 && !articlesActivity.isLoading && MainActivity.lastDocument != null
                    && articlesActivity.progressBar.getVisibility() != View.VISIBLE
                    && layoutManager.findLastCompletelyVisibleItemPosition() == MainActivity.articles.size() - 1) {
                // Shown before the query starts, so scroll events during the request fail the
                // visibility test and start no second query.
                articlesActivity.progressBar.setVisibility(View.VISIBLE);
                // Passing the activity scopes the snapshot listener to it, so the listener is
                // removed when the activity stops.
                articlesActivity.firestore.collection("articles").orderBy("id", Query.Direction.DESCENDING)
                        .startAfter(MainActivity.lastDocument).limit(WallpaperUtils.articlesLoadLimit)
                        .addSnapshotListener(articlesActivity, new ArticleLoadListener(articlesActivity));
            }
        } catch (Exception e) {
            articlesActivity.progressBar.setVisibility(View.GONE);
            AppUtils.logException(e);
        }
    }
}

/*
 * Appends the loaded quotes to MainActivity.quoteItems, then asks TextQuotesListActivity to bind
 * the list on the UI thread.
 */
package listeners;

import java.util.ArrayList;

import callback.AsyncCallback;
import com.galnonia.statusquotes.activities.MainActivity;
import com.galnonia.statusquotes.activities.TextQuotesListActivity;

/**
 * Receives the quotes of one category (StatusesByCategory) or the favourites (FavouriteStatuses),
 * adds them to the shared MainActivity.quoteItems list and lets the screen bind it through populateList.
 */
public final class CategoryStatusesCallback extends AsyncCallback {
    public final TextQuotesListActivity activity;

    public CategoryStatusesCallback(TextQuotesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        // A failed load reports null; the list then stays empty and the empty layout is shown.
        ArrayList quotes = (ArrayList) result;
        if (quotes != null && MainActivity.quoteItems != null) {
            // This appends rather than replaces, so quoteItems must be cleared before a new load
            // or the earlier items remain.
            MainActivity.quoteItems.addAll(quotes);
        }
        // populateList runs even when nothing was added.
        activity.runOnUiThread(activity::populateList);
    }
}

package listeners;

import java.util.ArrayList;

import callback.AsyncCallback;
import com.galnonia.statusquotes.activities.MainActivity;
import com.galnonia.statusquotes.activities.TextQuotesListActivity;

/**
 * Receives the favourite quotes (FavouriteStatuses), adds them to the shared
 * MainActivity.quoteItems list and lets the screen bind it through populateList.
 */
public final class FavouriteStatusesCallback extends AsyncCallback {
    public final TextQuotesListActivity activity;

    public FavouriteStatusesCallback(TextQuotesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        // A failed load reports null; the list then stays empty and the empty layout is shown.
        ArrayList quotes = (ArrayList) result;
        if (quotes != null && MainActivity.quoteItems != null) {
            MainActivity.quoteItems.addAll(quotes);
        }
        activity.runOnUiThread(activity::populateList);
    }
}

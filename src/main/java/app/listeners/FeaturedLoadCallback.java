/*
 * Step of the dashboard load chain before LoveLoadCallback: adds the first four received items to
 * MainActivity.categoryStories, then asks storyRepository for the categories named by
 * AppUtils.randomBadgeIds with LoveLoadCallback as the next step. A null list or one shorter than
 * four adds nothing, but the chain still continues; if starting the next request throws, the chain
 * stops with an error toast and the progress dialog is dismissed.
 */
package app.listeners;

import android.widget.Toast;

import java.util.ArrayList;
import callback.AsyncCallback;
import app.media.AppUtils;
import model.HeaderItem;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;

public final class FeaturedLoadCallback extends AsyncCallback<ArrayList<HeaderItem>> {
    public final MainActivity activity;

    public FeaturedLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(ArrayList<HeaderItem> stories) {
        int i;
        if (stories != null && stories.size() >= 4) {
            for(i = 0; i < 4; ++i) {
                HeaderItem headerItem = stories.get(i);
                this.activity.categoryStories.add(headerItem);
            }
        }

        try {
            String randomBadgeIds = AppUtils.randomBadgeIds();
            activity.storyRepository.loadCategoriesByIds(randomBadgeIds, new LoveLoadCallback(activity));
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.showCustomToast(activity, activity.getResources()
                    .getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.dismissSafely(activity.progressDialog);
        }

    }
}

/*
 * Middle step of the dashboard load chain: adds the first four received items to
 * MainActivity.loveStories, then requests the categories named by AppUtils.randomIconIds with
 * DashboardLoadCallback, which builds the dashboard. A null list or fewer than four items adds
 * nothing but does not stop the chain; a failure while starting the request shows an error toast,
 * dismisses the progress dialog and ends the chain.
 */
package app.listeners;

import android.widget.Toast;

import java.util.ArrayList;
import callback.AsyncCallback;
import app.media.AppUtils;
import model.HeaderItem;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;

public final class LoveLoadCallback extends AsyncCallback<ArrayList<HeaderItem>> {
    public final MainActivity activity;

    public LoveLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(ArrayList<HeaderItem> stories) {
        int i;
        if (stories != null && stories.size() >= 4) {
            for(i = 0; i < 4; ++i) {
                HeaderItem headerItem = stories.get(i);
                this.activity.loveStories.add(headerItem);
            }
        }

        try {
            String cats = AppUtils.randomIconIds();
            activity.storyRepository.loadCategoriesByIds(cats, new DashboardLoadCallback(activity));
        } catch (Exception e) {
            AppUtils.showCustomToast(this.activity, this.activity.getResources()
                    .getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.dismissSafely(this.activity.progressDialog);
            AppUtils.logException(e);
        }
    }
}

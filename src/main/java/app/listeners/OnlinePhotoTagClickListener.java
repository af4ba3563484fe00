/*
 * Handles a tap on a photo tag in the online photo list. The tapped tag becomes a lowercased
 * search query, the tag is logged as an ONLINE_PHOTO event, and the tap counts toward AdsManager's
 * click count.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.OnlinePhotosListActivity;

import app.adapter.ItemClickListener;
import app.media.AdsManager;
import app.media.AppUtils;

import java.util.ArrayList;

public final class OnlinePhotoTagClickListener implements ItemClickListener {
    public final OnlinePhotosListActivity activity;
    /**
     * The tags in the order they are shown; position indexes straight into this list, so a
     * position past its end throws.
     */
    public final ArrayList<String> items;

    public OnlinePhotoTagClickListener(OnlinePhotosListActivity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onItemClick(View view, int position) {
        AppUtils.vibrateNormal(activity.hostActivity);
        String category = items.get(position);
        // isSearchActive is cleared before startSearch. The query is lowercased, but the analytics
        // event keeps the tag's original case.
        activity.isSearchActive = false;
        activity.startSearch(category.toLowerCase());
        // log tag clicked
        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "ONLINE_PHOTO",
            "TAG: " + category);

        AdsManager.incrementClickCount();
    }
}

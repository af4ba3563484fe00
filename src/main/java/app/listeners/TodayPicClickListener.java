/*
 * Click handler for today's picture on the main screen. It rebuilds one ImageItem from values
 * stored in the activity's preferences and makes it the only entry of MainActivity's static
 * pendingImageItems list. It then opens DetailQuoteImageActivity at position 0 of that list, adds
 * one to AdsManager's click count and logs an analytics event.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.galnonia.statusquotes.activities.DetailQuoteImageActivity;
import com.galnonia.statusquotes.activities.MainActivity;

import java.util.ArrayList;

import app.media.AdsManager;
import app.media.AppUtils;
import model.ImageItem;

public final class TodayPicClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public TodayPicClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.vibrateNormal(activity);
        String imageId = activity.prefs.getString("IMAGE_ID", "");
        String imageAuthor = activity.prefs.getString("IMAGE_AUTHOR", "");
        String imageAuthorUrl = activity.prefs.getString("IMAGE_AUTHOR_URL", "");
        String imagePath = activity.prefs.getString("IMAGE_PATH", "");
        ImageItem imageItem = new ImageItem();
        // Replacing the list drops any earlier pending items, so STORY_POS 0 below selects this
        // item.
        MainActivity.pendingImageItems = new ArrayList<>();
        // parseInt throws NumberFormatException when IMAGE_ID is absent (default "") or not
        // numeric, so a numeric id must be stored before a click.
        imageItem.setId(Integer.parseInt(imageId));
        imageItem.setP(imagePath);
        imageItem.setA(imageAuthor);
        imageItem.setAu(imageAuthorUrl);
        imageItem.setFavourite("0");
        MainActivity.pendingImageItems.add(imageItem);
        Intent intent = new Intent(activity, DetailQuoteImageActivity.class);
        intent.putExtra("STORY_POS", 0);
        activity.startActivity(intent);
        AdsManager.incrementClickCount();
        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "CATEGORY_NAME", "TODAYS_PIC_QUOTE");
    }
}

/*
 * Opens the quote list for a tapped category. It first counts the click for AdsManager and
 * vibrates. If the entry at that position in the static CategoryListActivity.categories has a
 * name, it starts TextQuotesListActivity with the name and id as extras and logs the choice;
 * otherwise it shows an error toast.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.CategoryListActivity;
import com.galnonia.statusquotes.activities.TextQuotesListActivity;

import app.adapter.ItemClickListener;
import app.media.AdsManager;
import app.media.AppUtils;

public final class CategoryItemClickListener implements ItemClickListener {
    public final CategoryListActivity categoryActivity;

    public CategoryItemClickListener(CategoryListActivity activity) {
        this.categoryActivity = activity;
    }

    @Override
    public final void onItemClick(View view, int position) {
        AdsManager.incrementClickCount();
        AppUtils.vibrateNormal(categoryActivity);
        // get(position) has no range check, so position must lie inside categories. Only a null
        // list, a null entry or a null name fall back to the toast.
        if (CategoryListActivity.categories != null && CategoryListActivity.categories.get(position) != null && CategoryListActivity.categories.get(position).name != null) {
            Intent intent = new Intent(categoryActivity, TextQuotesListActivity.class);
            intent.putExtra("MAIN_CATEGORY_NAME", CategoryListActivity.categories.get(position).name);
            // The id is sent through String.valueOf, so the receiver must read MAIN_CATEGORY_ID as
            // a String extra.
            intent.putExtra("MAIN_CATEGORY_ID", String.valueOf(CategoryListActivity.categories.get(position).id));
            AppUtils.logAnalyticsEvent(categoryActivity.analytics, categoryActivity.screenName, "CATEGORY_NAME", CategoryListActivity.categories.get(position).name);
            categoryActivity.startActivity(intent);
        } else {
            AppUtils.showCustomToast(categoryActivity, categoryActivity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
        }
    }
}

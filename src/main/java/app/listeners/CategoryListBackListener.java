/*
 * Back button handler for the category list: it vibrates and then calls the activity's
 * onBackPressed, so a tap acts like the system back key.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.CategoryListActivity;

import app.media.AppUtils;

public final class CategoryListBackListener implements View.OnClickListener {
    public final CategoryListActivity categoryActivity;

    public CategoryListBackListener(CategoryListActivity activity) {
        this.categoryActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateNormal(categoryActivity);
        categoryActivity.onBackPressed();
    }
}

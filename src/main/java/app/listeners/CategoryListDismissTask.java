/*
 * A Runnable whose only job, when run, is to close the category list's progress dialog through
 * AppUtils.dismissSafely.
 */
package app.listeners;

import com.galnonia.statusquotes.activities.CategoryListActivity;

import app.media.AppUtils;

public final class CategoryListDismissTask implements Runnable {
    public final CategoryListActivity categoryActivity;

    public CategoryListDismissTask(CategoryListActivity activity) {
        this.categoryActivity = activity;
    }

    @Override
    public final void run() {
        AppUtils.dismissSafely(categoryActivity.progressDialog);
    }
}

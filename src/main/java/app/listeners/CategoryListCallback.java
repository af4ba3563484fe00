/*
 * Receives the category list from an asynchronous load, stores it in the static
 * CategoryListActivity.categories and binds it to the activity's RecyclerView through a new
 * CategorySimpleAdapter whose click listener is a CategoryItemClickListener. After binding, it
 * posts CategoryListDismissTask on a Handler with AppUtils.defaultDelay. The two try blocks are
 * independent: a failure in the drawable lookup shows an error toast and is logged but still lets
 * the adapter be built, while a failure in binding shows the toast, dismisses the progress dialog
 * and logs.
 */
package app.listeners;

import android.os.Handler;
import android.widget.Toast;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.CategoryListActivity;

import app.adapter.CategorySimpleAdapter;
import app.media.AppUtils;
import callback.AsyncCallback;
import model.Category;

import java.util.ArrayList;

public final class CategoryListCallback extends AsyncCallback {
    public final CategoryListActivity activity;

    public CategoryListCallback(CategoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        // The cast is unchecked and sits outside both try blocks, so a result that is not an
        // ArrayList throws ClassCastException here.
        ArrayList<Category> temp = (ArrayList<Category>) result;
        temp.size();
        // The list goes into a static field, so it outlives this activity instance and is the list
        // the adapter below receives.
        CategoryListActivity.categories = temp;
        try {
            ArrayList<Category> categories = CategoryListActivity.categories;
            if (categories != null && categories.size() > 0) {
                int size = CategoryListActivity.categories.size();
                for (int i = 0; i < size; i++) {
                    // Null entries and ids of 0 or less are skipped.
                    if (CategoryListActivity.categories.get(i) != null && CategoryListActivity.categories.get(i).id > 0) {
                        int id = CategoryListActivity.categories.get(i).id;
                        // resolve the category's drawable, falling back to the test drawable
                        if (activity.getResources().getIdentifier("drawable/category_" + id, null, activity.getPackageName()) == 0) {
                            activity.getResources().getIdentifier("drawable/test", null, activity.getPackageName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.showCustomToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
        try {
            CategorySimpleAdapter adapter = activity.adapter = new CategorySimpleAdapter(activity, CategoryListActivity.categories);
            activity.recyclerView.setAdapter(adapter);
            activity.adapter.listener = new CategoryItemClickListener(activity);
            new Handler().postDelayed(new CategoryListDismissTask(activity), AppUtils.defaultDelay);
        } catch (Exception e) {
            AppUtils.showCustomToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.dismissSafely(activity.progressDialog);
            AppUtils.logException(e);
        }
    }
}

package app.listeners;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;
import com.galnonia.statusquotes.activities.OnlinePhotosListActivity;

import app.media.AppUtils;

/**
 * Updates the online photo list after a load: empty state, list refresh and the limit toast.
 */
public final class OnlinePhotosEmptyRunnable implements Runnable {

    public final boolean isEmptyLimit;
    public final OnlinePhotosListActivity activity;

    public OnlinePhotosEmptyRunnable(OnlinePhotosListActivity activity, boolean isEmptyLimit) {
        this.activity = activity;
        this.isEmptyLimit = isEmptyLimit;
    }

    @Override
    public final void run() {
        AppUtils.dismissSafely(activity.progressDialog);
        if(MainActivity.photoResults.size() == 0){
            // show empty layout
            try {
                activity.emptyLayout.setVisibility(View.VISIBLE);
                // An empty list while searching means no matches; otherwise it is reported as the
                // limit being exceeded.
                int message = activity.searchActive ? R.string.online_search_no_results_msg : R.string.online_max_limit_exceeded_images_msg;
                activity.emptyText.setText(message);
                activity.emptyImage.setVisibility(View.VISIBLE);
                activity.emptyText.setVisibility(View.VISIBLE);
                m0.z_2 animator = m0.w_2.b(activity.emptyImage);
                animator.j(-50.0F);
                animator.g(600L);
                animator.c(1000L);
                animator.d(new DecelerateInterpolator(1.2F));
                animator.i();
                // Alpha is reset to 0 first so the 1250 ms fade-in replays each time this runs.
                activity.emptyText.setAlpha(0.0F);
                activity.emptyText.animate().alpha(1.0F).setDuration(1250L).setListener(null);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        } else {
            // list non-empty
            activity.photosAdapter.refresh();
            // hide empty layout
            activity.emptyLayout.setVisibility(View.GONE);
        }
        // The progress bar is hidden whichever branch ran.
        activity.loadingProgressBar.setVisibility(View.GONE);
        // max limit was exceeded
        if(!isEmptyLimit && MainActivity.photoResults.size() > 0){
            // Shown only when results exist and isEmptyLimit is false.
            AppUtils.showCustomToast(activity.hostActivity, activity.getString(R.string.online_max_limit_exceeded_images_msg), 0);
        }
    }
}

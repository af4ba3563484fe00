/*
 * Updates the online photo list after a load finishes. It dismisses the progress dialog, then
 * checks the shared MainActivity.photoItems. An empty list gets an animated empty state, while a
 * non-empty list gets an adapter refresh and a hidden empty layout. The loading bar is hidden in
 * both cases, and a limit toast appears when isEmptyLimit is false and photos exist.
 */
package app.listeners;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;
import com.galnonia.statusquotes.activities.OnlinePhotosListActivity;

import app.media.AppUtils;

public final class OnlinePhotosEmptyRunnable implements Runnable {

    /**
     * Set by the caller; false together with a non-empty list produces the max-limit toast at the
     * end.
     */
    public final boolean isEmptyLimit;
    public final OnlinePhotosListActivity activity;

    public OnlinePhotosEmptyRunnable(OnlinePhotosListActivity activity, boolean isEmptyLimit) {
        this.activity = activity;
        this.isEmptyLimit = isEmptyLimit;
    }

    @Override
    public final void run() {
        AppUtils.dismissSafely(activity.progressDialog);
        if(MainActivity.photoItems.size() == 0){
            // show empty layout
            try {
                activity.emptyLayout.setVisibility(View.VISIBLE);
                // The hint reads as "no results" only while a search is active; otherwise the
                // empty state is shown as the max-limit message.
                int message = activity.isSearchActive ? R.string.online_search_no_results_msg : R.string.online_max_limit_exceeded_images_msg;
                activity.emptySearchHint.setText(message);
                activity.emptySearchImage.setVisibility(View.VISIBLE);
                activity.emptySearchHint.setVisibility(View.VISIBLE);
                ViewPropertyAnimatorCompat animator = ViewCompat.animate(activity.emptySearchImage);
                // The image slides up 50 px after a 600 ms delay over 1000 ms, while the hint
                // fades in from fully transparent over 1250 ms.
                animator.translationY(-50.0F);
                animator.setStartDelay(600L);
                animator.setDuration(1000L);
                animator.setInterpolator(new DecelerateInterpolator(1.2F));
                animator.start();
                activity.emptySearchHint.setAlpha(0.0F);
                activity.emptySearchHint.animate().alpha(1.0F).setDuration(1250L).setListener(null);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        } else {
            // list non-empty
            activity.photosAdapter.notifyDataSetChanged();
            // hide empty layout
            activity.emptyLayout.setVisibility(View.GONE);
        }
        activity.loadingProgressBar.setVisibility(View.GONE);
        // max limit was exceeded
        if(!isEmptyLimit && MainActivity.photoItems.size() > 0){
            AppUtils.showCustomToast(activity.hostActivity, activity.getString(R.string.online_max_limit_exceeded_images_msg), Toast.LENGTH_SHORT);
        }
    }
}

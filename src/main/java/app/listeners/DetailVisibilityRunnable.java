/*
 * When run, makes the detail screen's bottom buttons and ad container visible, changing each one
 * only if it is currently hidden.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.DetailActivity;

public final class DetailVisibilityRunnable implements Runnable {

    public final DetailActivity activity;

    public DetailVisibilityRunnable(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only INVISIBLE is checked for the buttons, so buttons set to GONE stay gone, unlike the
        // ad container below.
        if(activity.bottomButtons.getVisibility() == View.INVISIBLE){
            activity.bottomButtons.setVisibility(View.VISIBLE);
        }
        if(activity.adViewContainer != null){
            if(activity.adViewContainer.getVisibility() == View.INVISIBLE || activity.adViewContainer.getVisibility() == View.GONE){
                activity.adViewContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}

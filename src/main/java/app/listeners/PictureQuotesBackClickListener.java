/*
 * Back button of the picture-quotes list: it vibrates, then calls the activity's onBackPressed, so
 * any back handling the activity overrides also runs.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.PictureQuotesListActivity;

import app.media.AppUtils;

public final class PictureQuotesBackClickListener implements View.OnClickListener {

    public final PictureQuotesListActivity activity;

    public PictureQuotesBackClickListener(PictureQuotesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateNormal(activity);
        activity.onBackPressed();
    }
}

/*
 * Back button of the online photo list: it vibrates through the activity's hostActivity rather
 * than the activity itself, then runs the activity's normal back handling.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.OnlinePhotosListActivity;

import app.media.AppUtils;

public final class OnlinePhotosBackClickListener implements View.OnClickListener {

    public final OnlinePhotosListActivity activity;

    public OnlinePhotosBackClickListener(OnlinePhotosListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.vibrateNormal(activity.hostActivity);
        activity.onBackPressed();
    }
}

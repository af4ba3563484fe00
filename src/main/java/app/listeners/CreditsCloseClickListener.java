/*
 * Close button for the credits screen: it counts the tap toward AdsManager's click count,
 * vibrates, then finishes the activity.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.CreditsActivity;

import app.media.AdsManager;
import app.media.AppUtils;

public final class CreditsCloseClickListener implements View.OnClickListener {

    public final CreditsActivity activity;

    public CreditsCloseClickListener(CreditsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Counted before finish, so every close tap adds one.
        AdsManager.incrementClickCount();
        AppUtils.vibrateNormal(activity);
        activity.finish();
    }
}

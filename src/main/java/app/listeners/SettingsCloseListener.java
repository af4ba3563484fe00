/*
 * Click handler that closes the settings screen: it adds one to AdsManager's click count,
 * vibrates, and finishes the activity.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.SettingsActivity;

import app.media.AdsManager;
import app.media.AppUtils;

public final class SettingsCloseListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public SettingsCloseListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AdsManager.incrementClickCount();
        AppUtils.vibrateNormal(activity);
        activity.finish();
    }
}

/*
 * Handles a tap on the author credit. It gives a light vibration, opens activity.authorUrl through
 * AppUtils.openUrl, closes the dialog, and logs a CREDIT / OPEN_AUTHOR_URL event under the
 * activity's screen name.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.galnonia.statusquotes.activities.DetailQuoteImageActivity;

import app.media.AppUtils;

/**
 * Author name in the credit dialog: opens the author's URL (kept in activity.authorUrl; an empty
 * URL opens nothing), closes the dialog and logs.
 */
public final class AuthorLinkListener implements View.OnClickListener {

    public final DetailQuoteImageActivity activity;
    public final Dialog dialog;

    public AuthorLinkListener(DetailQuoteImageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.vibrateLight(activity);
        // authorUrl is read at tap time, so whatever value the activity holds then is opened.
        AppUtils.openUrl(activity, activity.authorUrl);
        dialog.dismiss();
        AppUtils.logAnalyticsEvent(activity.firebaseAnalytics, activity.screenName, "CREDIT", "OPEN_AUTHOR_URL");
    }
}

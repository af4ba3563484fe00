/*
 * Close button of the photo credit dialog on the online photos screen. It vibrates through the
 * activity's hostActivity, dismisses the dialog given at construction and logs an ONLINE_PHOTO
 * CREDIT_CLOSE event.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.galnonia.statusquotes.activities.OnlinePhotosListActivity;

import app.media.AppUtils;

public final class OnlinePhotoCreditCloseListener implements View.OnClickListener {
    public final OnlinePhotosListActivity photosActivity;
    public final Dialog dialog;

    public OnlinePhotoCreditCloseListener(OnlinePhotosListActivity activity, Dialog dialog) {
        this.photosActivity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateLight(photosActivity.hostActivity);
        dialog.dismiss();
        AppUtils.logAnalyticsEvent(photosActivity.analytics, photosActivity.screenName, "ONLINE_PHOTO", "CREDIT_CLOSE");
    }
}

/*
 * Back button of the quote preview screen: it vibrates, then runs the activity's own back handling
 * through onBackPressed.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.QuotePreviewActivity;

import app.media.AppUtils;

public final class QuotePreviewBackClickListener implements View.OnClickListener {

    public final QuotePreviewActivity activity;

    public QuotePreviewBackClickListener(QuotePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.vibrateNormal(activity);
        activity.onBackPressed();
    }
}

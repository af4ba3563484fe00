/*
 * Runnable that dismisses the quote preview screen's progress dialog through
 * AppUtils.dismissSafely when it runs; it keeps no state besides the activity.
 */
package app.listeners;

import app.media.AppUtils;
import com.galnonia.statusquotes.activities.QuotePreviewActivity;

public final class HidePreviewProgressTask implements Runnable {
    public final QuotePreviewActivity activity;

    public HidePreviewProgressTask(QuotePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppUtils.dismissSafely(this.activity.progressDialog);
    }
}

/*
 * Runnable that dismisses the quote image detail screen's progress dialog, which must already be
 * set on the activity when it runs.
 */
package app.listeners;

import com.galnonia.statusquotes.activities.DetailQuoteImageActivity;

public final class DismissProgressTask implements Runnable {

    public final DetailQuoteImageActivity activity;

    public DismissProgressTask(DetailQuoteImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.progressDialog.dismiss();
    }
}

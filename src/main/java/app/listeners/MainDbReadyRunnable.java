/*
 * Shows the main activity's loading dialog through AppUtils, passing false and an empty message,
 * and reaches the activity through the DbCopyCallback it holds.
 */
package app.listeners;

import app.media.AppUtils;

public final class MainDbReadyRunnable implements Runnable {

    public final DbCopyCallback callback;

    public MainDbReadyRunnable(DbCopyCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        AppUtils.showLoadingDialog(callback.activity, callback.activity.loadingDialog, false,
            "");
    }
}

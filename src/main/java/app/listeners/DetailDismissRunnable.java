/*
 * When run, dismisses the detail activity's progress dialog by calling dismiss on it directly.
 */
package app.listeners;

import com.galnonia.statusquotes.activities.DetailActivity;

public final class DetailDismissRunnable implements Runnable {
    public final DetailActivity activity;

    public DetailDismissRunnable(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.progressDialog.dismiss();
    }
}

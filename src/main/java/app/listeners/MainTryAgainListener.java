/*
 * Try-again button of the no-network dialog: it dismisses dialogExit first, then calls
 * MainActivity.retryDataLoad with the TRY_AGAIN label.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.MainActivity;

public final class MainTryAgainListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public MainTryAgainListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        mainActivity.dialogExit.dismiss();
        MainActivity.retryDataLoad(mainActivity, "TRY_AGAIN");
    }
}

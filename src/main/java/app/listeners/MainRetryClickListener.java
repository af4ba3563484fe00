/*
 * Retry button for MainActivity: each click calls the static MainActivity.retryDataLoad with this
 * activity and the string "RETRY", with no vibration.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.MainActivity;

public final class MainRetryClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainRetryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.retryDataLoad(activity, "RETRY");
    }
}

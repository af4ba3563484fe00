/*
 * Receives the quotes loaded for the main screen. A non-empty list is appended to sliderItems and
 * categories are loaded. KEY_IS_DB_READY is set to true when dbReady is false. A null or empty
 * list takes the no-data path: the slider is hidden, categories still load, the ready flag is
 * stored as false, and both a non-cancelable error dialog and the inline error layout are shown,
 * each with its own retry handler.
 */
package app.listeners;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.button.MaterialButton;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;

import app.media.AppUtils;
import callback.AsyncCallback;
import model.DetailQuote;

import java.util.ArrayList;

public final class MainDataLoadCallback extends AsyncCallback<ArrayList<DetailQuote>> {
    public final MainActivity mainActivity;

    public MainDataLoadCallback(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onResult(ArrayList<DetailQuote> list) {
        // A null list counts as size 0, so null and empty results take the same no-data branch.
        int listSize = list != null ? list.size() : 0;
        if (listSize > 0) {
            for (int i = 0; i < listSize; i++) {
                DetailQuote quote = list.get(i);
                // Appends. Quotes already in sliderItems are kept.
                mainActivity.sliderItems.add(quote);
            }
            // Categories load on both branches; here they load only after every quote has been
            // appended.
            mainActivity.loadCategories();
            // The flag is written only when dbReady is false; if it is already true, nothing is
            // stored.
            if (!mainActivity.dbReady) {
                mainActivity.prefs.putBoolean("KEY_IS_DB_READY", true);
            }

        } else {
            mainActivity.viewPager.setVisibility(View.GONE);
            mainActivity.loadCategories();

            //show dialog if internet not present
            try {

                // KEY_IS_DB_READY is stored as false on every no-data result, even if it was true
                // before. The loading dialog is closed before the error dialog opens.
                mainActivity.prefs.putBoolean("KEY_IS_DB_READY", false);
                AppUtils.dismissSafely(mainActivity.progressDialog);

                AppUtils.logAnalyticsEvent(mainActivity.analytics, mainActivity.screenName, "NO_NETWORK", "SHOW_DIALOG");
                mainActivity.dialogExit = new Dialog(mainActivity);
                mainActivity.dialogExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // With setCancelable(false), back presses and outside taps do not close the
                // dialog; only the close and try-again buttons dismiss it.
                mainActivity.dialogExit.setCancelable(false);
                mainActivity.dialogExit.setContentView(R.layout.dialog_data_load_error);
                WindowManager.LayoutParams lpWindow = mainActivity.dialogExit.getWindow().getAttributes();
                // The animation is set on the window attributes before show(), so it applies when
                // the dialog appears.
                lpWindow.windowAnimations = R.style.popup_window_animation;
                mainActivity.dialogExit.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

                AppCompatImageView btnClose = mainActivity.dialogExit.findViewById(R.id.data_load_error_close_button);
                AppCompatImageView turtle = mainActivity.dialogExit.findViewById(R.id.data_load_error_logo);
                MaterialButton btn = mainActivity.dialogExit.findViewById(R.id.data_load_error_tryagain_button);

                btn.setOnClickListener(new MainTryAgainListener(mainActivity));
                btnClose.setOnClickListener(new MainNoNetworkCloseListener(mainActivity));
                mainActivity.dialogExit.show();
                // After the dialog shows, the logo slides 35 pixels up over 1000 ms, starting
                // after a 600 ms delay.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(turtle, "translationY", -35);
                objectAnimator.setDuration(1000).setStartDelay(600);
                objectAnimator.start();
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            // A separate try, so the inline error layout is still shown if the dialog fails.
            //if there is no internet show an error layout with a retry button
            try {
                // If either view id is missing, findViewById returns null, and the resulting
                // NullPointerException is logged by the catch below.
                LinearLayout layout = mainActivity.findViewById(R.id.mainErrorLayout);
                MaterialButton btn = mainActivity.findViewById(R.id.errorDataReloadButton);
                btn.setOnClickListener(new MainRetryClickListener(mainActivity));
                layout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
    }
}

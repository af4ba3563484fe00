/*
 * Moves the onboarding pager one page per tap. When the current page is already the last, it
 * records onboarding as done, opens SplashScreenActivity and finishes IntroActivity, so back does
 * not return to the intro.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.galnonia.statusquotes.activities.IntroActivity;
import com.galnonia.statusquotes.activities.SplashScreenActivity;

import app.media.AppUtils;

/**
 * Next/Start button of the onboarding pages. Before the last page it moves one page on; on the
 * last page it marks onboarding done and opens the splash screen.
 */
public final class NextButtonListener implements View.OnClickListener {
    /**
     * The intro screen whose pager, adapter and prefs this listener reads and changes.
     */
    public final IntroActivity activity;

    public NextButtonListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateLight(activity);
        int next = activity.viewPager.getCurrentItem() + 1;
        // With three pages, a tap on index 1 moves to index 2; a tap on index 2 gives next 3,
        // which is not below 3, so onboarding ends.
        if (next < activity.adapter.getItemCount()) {
            activity.viewPager.setCurrentItem(next);
        } else {
            activity.prefs.putBoolean("KEY_APP_ONBOARDING", true);
            activity.startActivity(new Intent(activity, SplashScreenActivity.class));
            activity.finish();
        }
    }
}

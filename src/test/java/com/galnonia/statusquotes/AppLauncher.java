/*
 * Drives the app from its launcher screen in a manual run that prints each screen's visible text.
 * It builds IntroActivity, then repeatedly idles, prints the current screen and, unless that
 * screen is MainActivity, waits for a started activity, pressing the intro's button as needed, and
 * builds that activity from the recorded intent. At most four screens are visited, and the run
 * stops early when a screen opens nothing within the wait limit.
 */
package com.galnonia.statusquotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnonia.statusquotes.activities.IntroActivity;
import com.galnonia.statusquotes.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host, Robolectric, as a device would: the launcher activity, then each
 * screen it opens, idling the main looper through the splash (first run: the database download
 * from the Storage stand-in) into the dashboard, and prints what each screen shows.
 * Not part of the default test run: `mvn -B test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        TestSupport.setupWorkManager();
        Activity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The cap of four screens stops the run even if screens keep opening one another.
        for (int screen = 0; screen < 4 && activity != null; screen++) {
            TestSupport.idle();
            print(activity);
            if (activity instanceof MainActivity) {
                break;
            }
            Intent next = waitForNextActivity(activity);
            if (next == null) {
                break;
            }
            // The recorded intent names its target only by class name, so the class is loaded by
            // name, and the intent is passed on so the new screen gets its extras.
            ActivityController<?> controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            activity = controller.setup().get();
        }
    }

    /** Presses the intro's Next/Start button and idles until the screen opens another one. */
    private static Intent waitForNextActivity(Activity activity) {
        // Up to 100 rounds of idle(), each moving the looper 2 s forward, give a screen about 200
        // s of simulated time to start the next one.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // Only the intro needs a press; other screens open the next one by themselves while
            // idling.
            if (activity instanceof IntroActivity) {
                ((IntroActivity) activity).actionButton.performClick();
            }
            TestSupport.idle();
        }
        return null;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view and everything beneath it are skipped, so only what a user would see is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

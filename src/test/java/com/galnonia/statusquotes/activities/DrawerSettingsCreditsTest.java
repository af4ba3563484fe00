/*
 * Drives the dashboard's navigation drawer and the Settings and Credits screens under Robolectric.
 * Each drawer item is fired through the menu, and its result is popped from the activity's queue
 * of started intents, so anything the dashboard started by itself has to be drained first. The
 * Settings test reads and flips a real preference row. The Credits test checks that its text
 * carries clickable links. setUp runs before every test and resets the preference singleton and
 * the dashboard's start-up flag, so no earlier state or start-up activity mixes into the
 * assertions.
 */
package com.galnonia.statusquotes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Menu;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.TestSupport;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.media.PreferenceStore;

/** The dashboard's drawer items, and the Settings and Credits screens they open. */
@RunWith(RobolectricTestRunner.class)
public class DrawerSettingsCreditsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PreferenceStore.instance = null; // the singleton would keep the previous test's preferences
        MainActivity.initialized = true; // no startup prompts over the drawer
    }

    @Test
    public void eachDrawerItemOpensItsScreenOrSendsItsIntent() throws Exception {
        TestSupport.installDatabase(context);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        // getNextStartedActivity removes one intent per call, so looping until null empties the
        // queue. The first item's assertion then sees only the intent that item started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the dashboard started
        }
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // items and screens are parallel arrays: index i of one must name the screen that index i
        // of the other opens.
        int[] items = {R.id.nav_favourite_quotes, R.id.nav_favourite_pictures, R.id.nav_videos, R.id.nav_settings, R.id.nav_credits};
        Class<?>[] screens = {TextQuotesListActivity.class, PictureQuotesListActivity.class, VideoListActivity.class,
                SettingsActivity.class, CreditsActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Only the first two items, the favourite quotes and favourite pictures, pass
            // "Favourites" as the category. For i = 2 to 4 the extra must be absent, so
            // getStringExtra returns null.
            assertEquals(i < 2 ? "Favourites" : null, opened.getStringExtra("MAIN_CATEGORY_NAME"));
        }

        menu.performIdentifierAction(R.id.nav_share, 0);
        // Share starts a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT rather than from the started intent itself.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.galnonia.statusquotes"));

        menu.performIdentifierAction(R.id.nav_more_apps, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://search?q=pub:"));

        menu.performIdentifierAction(R.id.nav_feedback, 0);
        // Feedback is wrapped in a chooser too. The inner intent carries a mailto: selector and,
        // as its first recipient, the address from the string resource.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getSelector().getDataString());
        assertEquals(context.getString(R.string.email_developer), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        menu.performIdentifierAction(R.id.nav_rate, 0);
        // Rate starts no activity but shows a dialog, recognised by its not-now button.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rating_notnow));
    }

    @Test
    public void settingsShowsPreferencesAndStoresAChange() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TestSupport.idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        RecyclerView list = fragment.getListView();
        assertEquals(15, list.getAdapter().getItemCount()); // 12 settings in 3 groups
        // findViewHolderForAdapterPosition returns a holder only for a position that is laid out;
        // an unbound position would give null here.
        View row = list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals(context.getString(R.string.main_pref_notification_enable),
                ((TextView) row.findViewById(android.R.id.title)).getText().toString());
        String key = context.getString(R.string.key_notification_enable);
        // The default of true lets this check pass both when the key is unset and when it is
        // stored as true. After the click the same lookup must return false, so the click has
        // written false under that key.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true));
        row.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true));
    }

    @Test
    public void creditsShowsItsTextWithLinks() {
        CreditsActivity activity = Robolectric.buildActivity(CreditsActivity.class).setup().get();
        TextView credits = activity.findViewById(R.id.librariesCredits);
        assertTrue(credits.getText().toString().contains("This app uses open-source libraries"));
        Spanned text = (Spanned) credits.getText();
        assertTrue(text.getSpans(0, text.length(), URLSpan.class).length > 0);
        // LinkMovementMethod is what makes the URL spans respond to taps; the spans alone only
        // draw as links.
        assertTrue(credits.getMovementMethod() instanceof LinkMovementMethod);
    }
}

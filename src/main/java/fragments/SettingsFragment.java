/*
 * Inflates the preference hierarchy from R.xml.preferences; rootKey lets the framework open a
 * nested screen of it instead of the root.
 */
package fragments;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.galnonia.statusquotes.R;

/**
 * The settings screen: the key_* preferences of res/xml/preferences.xml, stored in the default
 * shared preferences where the rest of the app reads them.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}

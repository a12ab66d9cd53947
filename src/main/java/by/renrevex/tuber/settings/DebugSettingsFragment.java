/*
 * Builds the debug settings screen from XML and ties one switch to an int kept in shared
 * preferences, rather than to a boolean.
 */
package by.renrevex.tuber.settings;

import android.os.Bundle;

import androidx.preference.SwitchPreferenceCompat;

import by.renrevex.tuber.R;

public class DebugSettingsFragment extends BasePreferenceFragment {
    static final String FRAGMENT_LISTENER_KEY = "key_debug_fragment_listener";

    @Override

    public void onCreatePreferences(final Bundle savedInstanceState,
                                   final String rootKey) {
        addPreferencesFromResource(R.xml.debug_settings);
        System.out.println(TAG + "void onCreatePreferences");
        // MainActivity reads this switch as an int and logs the fragments' state when it is 5.
        final SwitchPreferenceCompat fragmentListener = findPreference(FRAGMENT_LISTENER_KEY);
        // The switch is shown on only when the stored int is exactly 5. A missing key reads as 0,
        // so it starts off.
        fragmentListener.setChecked(preferences.getInt(FRAGMENT_LISTENER_KEY, 0) == 5);
        fragmentListener.setOnPreferenceChangeListener((preference, on) -> {
            // Storing 5 or 0 keeps the int form that the reader expects. Returning true lets the
            // switch take its new state.
            preferences.edit().putInt(FRAGMENT_LISTENER_KEY, (Boolean) on ? 5 : 0).apply();
            return true;
        });
    }
}

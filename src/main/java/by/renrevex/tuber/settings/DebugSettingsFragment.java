package by.renrevex.tuber.settings;

import android.os.Bundle;

import by.renrevex.tuber.R;

public class DebugSettingsFragment extends BasePreferenceFragment {
    @Override

    public void onCreatePreferences(final Bundle savedInstanceState,
                                   final String rootKey) {
        // rootKey is ignored, so the whole debug_settings screen is always inflated, never a
        // nested sub-screen.
        addPreferencesFromResource(R.xml.debug_settings);
        System.out.println(TAG + "void onCreatePreferences");
    }
}

/*
 * Loads the settings XML as the root preference screen, logging creation.
 */
package by.renrevex.tuber.settings;

import android.os.Bundle;

import by.renrevex.tuber.R;

public class MainSettingsFragment extends BasePreferenceFragment {

	@Override
	public final void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
		addPreferencesFromResource(R.xml.settings);
		System.out.println(TAG + "void onCreatePreferences");
	}
}

/*
 * Loads the settings XML as the root preference screen, logging creation.
 */
package by.renrevex.tuber.settings;

import by.renrevex.tuber.R;

public class MainSettingsFragment extends BasePreferenceFragment {

	@Override
	public final void V0() {
		U0(R.xml.settings);
		System.out.println(tag + "void onCreatePreferences");
	}
}

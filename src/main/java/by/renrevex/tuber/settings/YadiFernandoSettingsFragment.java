/*
 * Shows a settings screen loaded entirely from the pref_oyf XML resource. It binds no listeners,
 * and only logs that its preferences were created.
 */
package by.renrevex.tuber.settings;

import android.os.Bundle;

import by.renrevex.tuber.R;

public class YadiFernandoSettingsFragment extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState,
                                   final String rootKey) {
        addPreferencesFromResource(R.xml.pref_oyf);
        System.out.println(TAG + "void onCreatePreferences");
    }
}

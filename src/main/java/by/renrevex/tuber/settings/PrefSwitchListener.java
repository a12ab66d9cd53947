/*
 * Stores a switch's state as a boolean preference under its key.
 */
package by.renrevex.tuber.settings;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

public final class PrefSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final SharedPreferences prefs;
    private final String key;

    public PrefSwitchListener(final SharedPreferences prefs, final String key) {
        this.prefs = prefs;
        this.key = key;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        prefs.edit().putBoolean(key, isChecked).apply();
    }
}

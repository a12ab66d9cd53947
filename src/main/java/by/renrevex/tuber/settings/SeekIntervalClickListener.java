/*
 * A seek step of the player settings screen's seek menu: stores the seconds under key_seek_duration
 * and shows the item's title.
 */
package by.renrevex.tuber.settings;

import android.view.MenuItem;

public class SeekIntervalClickListener implements MenuItem.OnMenuItemClickListener {
    public static final String KEY_SEEK_DURATION = "key_seek_duration";

    private final PlayerSettingsFragment fragment;
    private final int seconds;

    public SeekIntervalClickListener(final PlayerSettingsFragment fragment, final int seconds) {
        this.fragment = fragment;
        this.seconds = seconds;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        fragment.player.prefs.edit().putInt(KEY_SEEK_DURATION, seconds).apply();
        fragment.binding.seekValue.setText(item.getTitle());
        return true;
    }
}

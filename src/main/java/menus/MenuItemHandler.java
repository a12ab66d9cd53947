/*
 * The speed menu of the player settings screen: stores the chosen speed ("2X", "3X") under
 * key_forward_speed and shows it.
 */
package menus;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import by.renrevex.tuber.settings.PlayerSettingsFragment;

public final class MenuItemHandler implements PopupMenu.OnMenuItemClickListener {
    private final PlayerSettingsFragment fragment;

    public MenuItemHandler(final PlayerSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        final String speed = String.valueOf(item.getTitle());
        fragment.player.prefs.edit().putString("key_forward_speed", speed).apply();
        fragment.binding.speedValue.setText(speed);
        return true;
    }
}

/*
 * The captions-off item of the caption menu: disables the player's text renderer and forgets the
 * preferred caption language.
 */
package by.renrevex.tuber.settings;

import android.view.MenuItem;

import by.renrevex.tuber.R;

import player.Player;

public final class CaptionsOffClickListener implements MenuItem.OnMenuItemClickListener {
    private final PlayerSettingsFragment fragment;

    public CaptionsOffClickListener(final PlayerSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        final Player player = fragment.player;
        final int textRendererIndex = player.getCaptionRendererIndex();
        if (textRendererIndex != Player.RENDERER_UNAVAILABLE) {
            player.trackSelector.setParameters(player.trackSelector.buildUponParameters()
                    .setRendererDisabled(textRendererIndex, true).build());
        }
        player.prefs.edit().remove(fragment.getString(R.string.subtitle_preferred_languages)).apply();
        fragment.binding.captionValue.setText(R.string.captions_off);
        return true;
    }
}

/*
 * A caption language of the player settings screen's caption menu: the player prefers text tracks
 * of that language (its stem too, captions first), turns captions on, and the language is stored
 * under subtitle_preferred_languages.
 */
package player;

import android.view.MenuItem;

import by.renrevex.tuber.R;
import by.renrevex.tuber.settings.PlayerSettingsFragment;

import com.google.android.exoplayer2.C;

import util.LanguageUtils;

public final class LanguageSelectAction implements MenuItem.OnMenuItemClickListener {
    private final PlayerSettingsFragment fragment;
    private final String language;

    public LanguageSelectAction(final PlayerSettingsFragment fragment, final String language) {
        this.fragment = fragment;
        this.language = language;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        final Player player = fragment.player;
        final int textRendererIndex = player.getCaptionRendererIndex();
        if (textRendererIndex != Player.RENDERER_UNAVAILABLE) {
            player.trackSelector.setParameters(player.trackSelector.buildUponParameters()
                    .setPreferredTextLanguages(language, LanguageUtils.toAlternateCode(language))
                    .setPreferredTextRoleFlags(C.ROLE_FLAG_CAPTION)
                    .setRendererDisabled(textRendererIndex, false).build());
        }
        player.prefs.edit().putString(fragment.getString(R.string.subtitle_preferred_languages), language).apply();
        fragment.binding.captionValue.setText(language);
        return true;
    }
}

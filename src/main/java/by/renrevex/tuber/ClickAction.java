/*
 * The player settings screen's video format row: a dialog of the formats; the one picked is stored
 * under cache_webm_dash_codec_key and shown.
 */
package by.renrevex.tuber;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import by.renrevex.tuber.settings.PlayerSettingsFragment;

public final class ClickAction implements View.OnClickListener {
    private final PlayerSettingsFragment fragment;

    public ClickAction(final PlayerSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        final String[] values = fragment.getResources().getStringArray(R.array.webm_dash_override_codecs_values);
        final String[] names = fragment.getResources().getStringArray(R.array.webm_dash_override_codecs_names);
        fragment.dialog = new AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.player_settings_codec_text)
                .setSingleChoiceItems(names, fragment.findSelectedIndex(values), (dialog, which) -> {
                    fragment.player.prefs.edit()
                            .putString(fragment.getString(R.string.cache_webm_dash_codec_key), values[which]).apply();
                    fragment.binding.codecValue.setText(names[which]);
                    dialog.dismiss();
                })
                .show();
    }
}

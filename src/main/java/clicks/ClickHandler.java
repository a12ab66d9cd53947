/*
 * The player settings screen's "More settings" row: opens the app's settings.
 */
package clicks;

import android.view.View;

import by.renrevex.tuber.settings.PlayerSettingsFragment;

import helpers.FragmentNavigator;

public final class ClickHandler implements View.OnClickListener {
    private final PlayerSettingsFragment fragment;

    public ClickHandler(final PlayerSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        FragmentNavigator.openSettings(fragment.requireActivity(), true);
    }
}

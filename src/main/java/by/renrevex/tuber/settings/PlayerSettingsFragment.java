/*
 * Builds the player settings screen from a hand-bound layout and keeps it in step with the Player
 * held in player. onViewCreated looks up every required view into a PlayerSettingsBinding and seeds
 * switches and labels from stored preferences and Player state. It then attaches listeners and
 * fills seekIntervalMenu, languageMenu and playbackSpeedMenu. onClick opens those menus or passes
 * actions to the PlayerScreenUi found through player.uiManager. A VipStateHolder callback
 * refreshes the text fields, rebuilds the caption language entries and adjusts the Player's
 * trackSelector parameters for the stored preferred language; player has to be assigned before
 * the view is created.
 */
package by.renrevex.tuber.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import java.util.List;

import by.renrevex.tuber.BaseFragment;
import by.renrevex.tuber.ClickAction;
import by.renrevex.tuber.R;
import clicks.ClickHandler;
import databinding.PlayerSettingsBinding;
import menus.MenuItemHandler;
import backpress.BackPressHandler;
import androidx.appcompat.widget.PopupMenu;
import player.LanguageSelectAction;
import player.Player;
import playeractions.PlayerAction;
import playeractions.PlayerCommand;
import ui.PlayerScreenUi;
import uiactions.ScreenAction;
import util.LanguageUtils;
import viewbinding.ViewBinder;
import vip.VipState;
import state.VipStateHolder;

public class PlayerSettingsFragment extends BaseFragment implements BackPressHandler, View.OnClickListener, PopupMenu.OnDismissListener {

    public static final int DEFAULT_STATE;

    /**
     * Null until onViewCreated binds successfully; onClick reads it, and its listeners are only installed
     * after the binding exists.
     */
    public PlayerSettingsBinding binding;
    public Player player;
    public PopupMenu languageMenu;
    public PopupMenu playbackSpeedMenu;
    public PopupMenu seekIntervalMenu;
    public androidx.appcompat.app.AlertDialog dialog;

    static {
        DEFAULT_STATE = 0;
    }

    public PlayerSettingsFragment() {}

    public PlayerSettingsFragment(int value) {}

    @Override
    public void onDismiss(PopupMenu menu) {

    }

    /**
     * Maps the value stored under cache_webm_dash_codec_key to its position in choices by exact
     * string match; a missing preference uses webm_dash_override_default, and a value not in
     * choices yields 0. Example: choices {"a","b","c"} with stored "b" returns 1, with stored "x"
     * returns 0.
     */
    public final int findSelectedIndex(String[] choices) {
        final var defaultValue = getString(R.string.webm_dash_override_default);
        String effectiveChoice = player.prefs.getString(getString(R.string.cache_webm_dash_codec_key), defaultValue);

        for (int i = 0; i < choices.length; i++) {
            if (choices[i].equals(effectiveChoice)) return i;
        }

        return 0;
    }

    /**
     * Inflates R.layout.settings without attaching it to container; onViewCreated then binds its views by id.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings, container, false);
    }

    @Override
    public final void onViewCreated(final View rootView, final Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Themed with my_popup_menu_style and used for seekIntervalMenu and languageMenu;
        // playbackSpeedMenu takes the speedValue view's context instead.
        androidx.appcompat.view.ContextThemeWrapper contextThemeWrapper = new androidx.appcompat.view.ContextThemeWrapper(requireContext(), R.style.my_popup_menu_style);
        // Without a Player nothing is bound and binding stays null, so none of the listeners or
        // menus below are set up; the back stack is popped and the method returns.
        if (player == null) {
            getParentFragmentManager().popBackStack();
            return;
        }

        // Look up every view of the layout; a missing one is reported by its resource name
        int missingId;
        PlayerSettingsBinding viewBinding = null;
        // Each step stores the id in missingId before the lookup, so a break leaves viewBinding
        // null with missingId naming the view that failed, and later ids are never looked up.
        bindViews:
        {
            missingId = R.id.player_settings_codec;
            final LinearLayout codecLayout = (LinearLayout) ViewBinder.findChildViewById(missingId, rootView);
            if (codecLayout == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_back;
            final ImageView backButton = (ImageView) ViewBinder.findChildViewById(missingId, rootView);
            if (backButton == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_scroll;
            // Some views are only checked for presence and are not passed to the binding.
            if ((NestedScrollView) ViewBinder.findChildViewById(missingId, rootView) == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_switch_progress;
            final SwitchCompat progressDialogSwitch = (SwitchCompat) ViewBinder.findChildViewById(missingId, rootView);
            if (progressDialogSwitch == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_switch_haptic;
            final SwitchCompat longHapticSwitch = (SwitchCompat) ViewBinder.findChildViewById(missingId, rootView);
            if (longHapticSwitch == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_switch_mute;
            final SwitchCompat muteSwitch = (SwitchCompat) ViewBinder.findChildViewById(missingId, rootView);
            if (muteSwitch == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_switch_option;
            final SwitchCompat optionSwitch = (SwitchCompat) ViewBinder.findChildViewById(missingId, rootView);
            if (optionSwitch == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_switch_autoplay;
            final SwitchCompat autoPlaySwitch = (SwitchCompat) ViewBinder.findChildViewById(missingId, rootView);
            if (autoPlaySwitch == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_action_title;
            if ((TextView) ViewBinder.findChildViewById(missingId, rootView) == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_action;
            final TextView actionText = (TextView) ViewBinder.findChildViewById(missingId, rootView);
            if (actionText == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_caption_title;
            if ((TextView) ViewBinder.findChildViewById(missingId, rootView) == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_caption;
            final TextView captionValue = (TextView) ViewBinder.findChildViewById(missingId, rootView);
            if (captionValue == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_secondary_action;
            final TextView secondaryActionText = (TextView) ViewBinder.findChildViewById(missingId, rootView);
            if (secondaryActionText == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_codec_value;
            final TextView codecValue = (TextView) ViewBinder.findChildViewById(missingId, rootView);
            if (codecValue == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_extra;
            final TextView extraOptionsText = (TextView) ViewBinder.findChildViewById(missingId, rootView);
            if (extraOptionsText == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_title;
            if ((TextView) ViewBinder.findChildViewById(missingId, rootView) == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_main_label;
            final TextView mainLabel = (TextView) ViewBinder.findChildViewById(missingId, rootView);
            if (mainLabel == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_main_value;
            final TextView mainValue = (TextView) ViewBinder.findChildViewById(missingId, rootView);
            if (mainValue == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_speed_title;
            if ((TextView) ViewBinder.findChildViewById(missingId, rootView) == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_speed_label;
            final TextView speedLabel = (TextView) ViewBinder.findChildViewById(missingId, rootView);
            if (speedLabel == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_speed_value;
            final TextView speedValue = (TextView) ViewBinder.findChildViewById(missingId, rootView);
            if (speedValue == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_seek_label;
            final TextView seekLabel = (TextView) ViewBinder.findChildViewById(missingId, rootView);
            if (seekLabel == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_seek_value;
            final TextView seekValue = (TextView) ViewBinder.findChildViewById(missingId, rootView);
            if (seekValue == null) {
                break bindViews;
            }
            missingId = R.id.player_settings_codec_title;
            if ((TextView) ViewBinder.findChildViewById(missingId, rootView) == null) {
                break bindViews;
            }
            // The root of the layout has to be a LinearLayoutCompat
            final LinearLayoutCompat rootLayout = (LinearLayoutCompat) rootView;
            viewBinding = new PlayerSettingsBinding(codecLayout, backButton, progressDialogSwitch,
                    longHapticSwitch, muteSwitch, optionSwitch, autoPlaySwitch, actionText, captionValue,
                    secondaryActionText, codecValue, extraOptionsText, mainLabel, mainValue, speedLabel,
                    speedValue, seekLabel, seekValue);
        }
        if (viewBinding == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(missingId)));
        }
        binding = viewBinding;

        binding.mainLabel.setOnClickListener(this);
        binding.mainValue.setOnClickListener(this);
        // Every switch gets its initial state before its listener is attached, so these setChecked
        // calls cannot trigger the write-back, toast or toggle logic set up below.
        binding.optionSwitch.setChecked(!player.isOptionDisabled());
        binding.captionValue.setOnClickListener(this);
        binding.seekValue.setOnClickListener(this);
        binding.seekLabel.setOnClickListener(this);
        binding.secondaryActionText.setOnClickListener(this);
        binding.speedLabel.setOnClickListener(this);
        binding.speedValue.setOnClickListener(this);
        // Shows the stored forward speed text, or "3X" when key_forward_speed is absent.
        final var forward = player.prefs.getString("key_forward_speed", "3X");
        binding.speedValue.setText(forward);
        binding.actionText.setOnClickListener(this);
        seekIntervalMenu = new PopupMenu(contextThemeWrapper, binding.seekLabel, 0);
        languageMenu = new PopupMenu(contextThemeWrapper, binding.captionValue, 0);
        playbackSpeedMenu = new PopupMenu(binding.speedValue.getContext(), binding.speedValue, 0);
        // Two fixed entries with ids 1 and 2 in order 0 and 1; the second label equals the default
        // shown above, and MenuItemHandler(this) is attached after both exist.
        playbackSpeedMenu.getMenu().add(0, 1, 0, "2X");
        playbackSpeedMenu.getMenu().add(0, 2, 1, "3X");
        playbackSpeedMenu.setOnMenuItemClickListener(new MenuItemHandler(PlayerSettingsFragment.this));
        // 187 is the menu group of the seek interval items
        if (seekIntervalMenu != null) {
            // Removing group 187 first keeps repeated runs from stacking duplicate entries.
            seekIntervalMenu.getMenu().removeGroup(187);
            seekIntervalMenu.setOnDismissListener(this);
            MenuItem autoItem = seekIntervalMenu.getMenu().add(187, 0, 0, R.string.seekShortDuration);
            autoItem.setOnMenuItemClickListener(new ShortSeekClickListener(PlayerSettingsFragment.this));
            // i takes 15, 30, 45, 60, 75 and 90, so the menu ends with eight entries: the
            // short-seek item, these six plural second counts and the auto item; each
            // SeekIntervalClickListener receives its own i.
            for (int i = 15; i <= 90; i += 15) {
                CharSequence markup = getResources().getQuantityString(R.plurals.secondsPlaceholder, i, i);
                seekIntervalMenu.getMenu().add(187, 0, 0, markup).setOnMenuItemClickListener(new SeekIntervalClickListener(PlayerSettingsFragment.this, i));
            }

            final MenuItem menuItem = seekIntervalMenu.getMenu().add(187, 0, 0, R.string.seek_auto);
            menuItem.setOnMenuItemClickListener(new AutoSeekClickListener(PlayerSettingsFragment.this));
        }
        // Checked only when getMuteState() returns exactly 1.
        binding.muteSwitch.setChecked(1 == player.getMuteState());
        binding.backButton.setOnClickListener(this);
        // Read and written through PreferenceManager.getDefaultSharedPreferences under
        // enable_progress_dialog_key, defaulting to true; apply() stores the change
        // asynchronously.
        binding.progressDialogSwitch.setChecked(androidx.preference.PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getBoolean(requireContext().getString(R.string.enable_progress_dialog_key), true));
        binding.progressDialogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                        .putBoolean(requireContext().getString(R.string.enable_progress_dialog_key), isChecked).apply();
            }
        });

        // Same pattern for autoinfinity_play_key, also defaulting to true.
        binding.autoPlaySwitch.setChecked(androidx.preference.PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getBoolean(requireContext().getString(R.string.autoinfinity_play_key), true));
        binding.autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().
                        putBoolean(requireContext().getString(R.string.autoinfinity_play_key), isChecked).apply();
            }
        });

        // Unlike the two switches above, this one reads player.prefs, defaulting to false, and
        // hands those prefs and the same key to PrefSwitchListener as its listener.
        final String key = getString(R.string.enable_long_hapic_key);
        binding.longHapticSwitch.setChecked(player.prefs.getBoolean(key, false));
        binding.longHapticSwitch.setOnCheckedChangeListener(new PrefSwitchListener(player.prefs, key));

        binding.extraOptionsText.setOnClickListener(new ClickHandler(PlayerSettingsFragment.this));
        // The values and names arrays are parallel: the index found among values selects the label
        // shown, so names must be at least as long as values.
        final var choices = getResources().getStringArray(R.array.webm_dash_override_codecs_values);
        final var choicesName = getResources().getStringArray(R.array.webm_dash_override_codecs_names);
        binding.codecValue.setText(choicesName[PlayerSettingsFragment.this.findSelectedIndex(choices)]);

        binding.codecLayout.setOnClickListener(new ClickAction(PlayerSettingsFragment.this));
        // The branch follows player.getMuteState() rather than isChecked: state 1 calls setVolume(0)
        // and shows enable_mute__text_false, any other state calls setVolume(1) and shows
        // enable_mute__text_true; the toast appears even when the player is null.
        binding.muteSwitch.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (PlayerSettingsFragment.this.player.getMuteState() == 1) {
                    Player player = PlayerSettingsFragment.this.player;
                    if (!player.isPlayerNull()) {
                        player.mediaPlayer.setVolume(0);
                    }
                    Toast.makeText(PlayerSettingsFragment.this.requireContext(), R.string.enable_mute__text_false, Toast.LENGTH_LONG).show();
                } else {
                    Player player = PlayerSettingsFragment.this.player;
                    if (!player.isPlayerNull()) {
                        player.mediaPlayer.setVolume(1);
                    }
                    Toast.makeText(PlayerSettingsFragment.this.requireContext(), R.string.enable_mute__text_true, Toast.LENGTH_LONG).show();
                }
            }
        });
        // isChecked is ignored and every change calls toggleOption once, which is why the initial
        // setChecked above has to happen before this listener exists.
        binding.optionSwitch.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                PlayerSettingsFragment.this.player.toggleOption();
            }
        });

        // Each VipState passed to onChanged refreshes mainValue, captionValue and seekValue and rebuilds
        // the caption entries of languageMenu.
        VipStateHolder.playerSettingsState.observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<Object>() {
            @Override
            public final void onChanged(Object t) {
                final VipState vipState = (VipState) t;

                PlayerSettingsFragment.this.binding.mainValue.setText(vipState.mainText);
                PlayerSettingsFragment.this.binding.captionValue.setText(vipState.captionText);
                List<String> languages = vipState.languages;
                final PopupMenu subtitleMenu = PlayerSettingsFragment.this.languageMenu;
                // 89 is the menu group of the caption language items
                if (subtitleMenu != null) {
                    // Removing group 89 first replaces the previous language list instead of
                    // appending to it.
                    subtitleMenu.getMenu().removeGroup(89);
                    subtitleMenu.setOnDismissListener(PlayerSettingsFragment.this);
                    final MenuItem itemOff = subtitleMenu.getMenu().add(89, 0, 0, R.string.captions_off);
                    itemOff.setOnMenuItemClickListener(new CaptionsOffClickListener(PlayerSettingsFragment.this));

                    // Items get ids i + 1 so the captions-off entry keeps 0; for languages ["en",
                    // "de"] the ids are 0 off, 1 en and 2 de, each with a LanguageSelectAction for
                    // its language.
                    for (int i = 0; i < languages.size(); i++) {
                        final String language = languages.get(i);
                        subtitleMenu.getMenu().add(89, i + 1, 0, language).setOnMenuItemClickListener(
                                new LanguageSelectAction(PlayerSettingsFragment.this, language));
                    }

                    PlayerSettingsFragment.this.languageMenu.setOnDismissListener(PlayerSettingsFragment.this);
                    Player player = PlayerSettingsFragment.this.player;
                    int textRendererIndex = player.getCaptionRendererIndex();
                    // An index of -1 leaves the trackSelector parameters untouched.
                    if (textRendererIndex != Player.RENDERER_UNAVAILABLE) {
                        final String preferredKey = PlayerSettingsFragment.this.requireContext().getString(R.string.subtitle_preferred_languages);
                        final String subtitleLanguageLocaleString = player.prefs.getString(preferredKey, null);
                        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = player.trackSelector;

                        // With no preferred language stored, a builder from buildUponParameters() gets
                        // setRendererDisabled(textRendererIndex, true) and is applied through setParameters.
                        if (subtitleLanguageLocaleString == null) {
                            com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.buildUponParameters();
                            parametersBuilder.setRendererDisabled(textRendererIndex, true);
                            trackSelector.setParameters(parametersBuilder.build());
                        } else {
                            // Parameters are rebuilt only when the current preferred text languages lack the stored
                            // language, so repeated VipState updates do not reapply the same
                            // selection; they then hold the language and its
                            // LanguageUtils.toAlternateCode form, and setRendererDisabled(textRendererIndex, false) is
                            // set.
                            if (!trackSelector.getParameters().preferredTextLanguages.contains(subtitleLanguageLocaleString)) {
                                com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.buildUponParameters();
                                parametersBuilder.setPreferredTextLanguages(new String[]{subtitleLanguageLocaleString,
                                        LanguageUtils.toAlternateCode(subtitleLanguageLocaleString)});
                                parametersBuilder.setPreferredTextRoleFlags(com.google.android.exoplayer2.C.ROLE_FLAG_CAPTION);
                                parametersBuilder.setRendererDisabled(textRendererIndex, false);
                                trackSelector.setParameters(parametersBuilder.build());
                            }
                        }
                    }
                }
                PlayerSettingsFragment.this.binding.seekValue.setText(vipState.seekText);
            }
        });
    }

    /**
     * Always returns true, so the back press is consumed here; the back stack is popped only when
     * the state is not saved.
     */
    @Override
    public final boolean onBackPressed() {
        if (!isStateSaved()) {
            getParentFragmentManager().popBackStack();
        }
        return true;
    }

    /**
     * Each id test is independent, and labels share a target with their value views: mainLabel and
     * mainValue both run ScreenAction(4), seekLabel and seekValue both open seekIntervalMenu,
     * speedLabel and speedValue both open playbackSpeedMenu; PlayerScreenUi actions run only when
     * player.uiManager holds one.
     */
    @Override
    public final void onClick(final View v) {
        if (v.getId() == binding.mainLabel.getId() || v.getId() == binding.mainValue.getId()) {
            player.uiManager.get(PlayerScreenUi.class).ifPresent(new ScreenAction());
        }
        if (v.getId() == binding.actionText.getId()) {
            player.uiManager.get(PlayerScreenUi.class).ifPresent(new PlayerAction());
        }
        if (v.getId() == binding.secondaryActionText.getId()) {
            player.uiManager.get(PlayerScreenUi.class).ifPresent(new PlayerCommand());
        }
        if (v.getId() == binding.backButton.getId()) {
            onBackPressed();
        }
        if (v.getId() == binding.captionValue.getId()) {
            languageMenu.show();
        }
        if (v.getId() == binding.seekLabel.getId() || v.getId() == binding.seekValue.getId()) {
            seekIntervalMenu.show();
        }
        if (v.getId() == binding.speedLabel.getId() || v.getId() == binding.speedValue.getId()) {
            playbackSpeedMenu.show();
        }
    }

    /**
     * Dismisses a dialog still held and clears the field, so a second call skips it.
     */
    @Override
    public final void onDestroyView() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }
}

/*
 * Views of the player settings screen (layout settings).
 */
package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

public final class PlayerSettingsBinding {
    public final LinearLayout codecLayout;
    public final ImageView backButton;
    public final SwitchCompat progressDialogSwitch;
    public final SwitchCompat longHapticSwitch;
    public final SwitchCompat muteSwitch;
    public final SwitchCompat optionSwitch;
    public final SwitchCompat autoPlaySwitch;
    public final TextView actionText;
    public final TextView captionValue;
    public final TextView secondaryActionText;
    public final TextView codecValue;
    public final TextView extraOptionsText;
    public final TextView mainLabel;
    public final TextView mainValue;
    public final TextView speedLabel;
    public final TextView speedValue;
    public final TextView seekLabel;
    public final TextView seekValue;

    public PlayerSettingsBinding(final LinearLayout codecLayout, final ImageView backButton,
                                 final SwitchCompat progressDialogSwitch, final SwitchCompat longHapticSwitch,
                                 final SwitchCompat muteSwitch, final SwitchCompat optionSwitch,
                                 final SwitchCompat autoPlaySwitch, final TextView actionText,
                                 final TextView captionValue, final TextView secondaryActionText,
                                 final TextView codecValue, final TextView extraOptionsText,
                                 final TextView mainLabel, final TextView mainValue, final TextView speedLabel,
                                 final TextView speedValue, final TextView seekLabel, final TextView seekValue) {
        this.codecLayout = codecLayout;
        this.backButton = backButton;
        this.progressDialogSwitch = progressDialogSwitch;
        this.longHapticSwitch = longHapticSwitch;
        this.muteSwitch = muteSwitch;
        this.optionSwitch = optionSwitch;
        this.autoPlaySwitch = autoPlaySwitch;
        this.actionText = actionText;
        this.captionValue = captionValue;
        this.secondaryActionText = secondaryActionText;
        this.codecValue = codecValue;
        this.extraOptionsText = extraOptionsText;
        this.mainLabel = mainLabel;
        this.mainValue = mainValue;
        this.speedLabel = speedLabel;
        this.speedValue = speedValue;
        this.seekLabel = seekLabel;
        this.seekValue = seekValue;
    }
}

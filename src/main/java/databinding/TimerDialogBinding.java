/*
 * Views of the sleep timer dialog: the root, the dismiss button and the two pickers.
 */
package databinding;

import android.view.View;

public final class TimerDialogBinding {
    public View root;
    public View dismissButton;
    public View secondsPicker;
    public View minutesPicker;
}

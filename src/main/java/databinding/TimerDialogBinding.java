/*
 * Views of the sleep timer dialog: the root, the dismiss button, d the seconds picker, e the minutes
 * picker.
 */
package databinding;

import android.view.View;

public final class TimerDialogBinding {
    public View root;
    public View dismissButton;
    public View d;
    public View e;
}

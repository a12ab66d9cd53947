/*
 * Views of the sleep timer dialog: b root, c dismiss button, d seconds picker, e minutes picker.
 */
package databinding;

import android.view.View;

public final class TimerDialogBinding {
    public View b;
    public View c;
    public View d;
    public View e;
}

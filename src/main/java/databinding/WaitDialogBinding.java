/*
 * Views of the wait dialog: b root, c close button.
 */
package databinding;

import android.view.View;

public final class WaitDialogBinding {
    public View b;
    public View c;
}

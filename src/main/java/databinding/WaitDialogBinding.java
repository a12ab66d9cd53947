/*
 * Views of the wait dialog: the root and the close button.
 */
package databinding;

import android.view.View;

public final class WaitDialogBinding {
    public View root;
    public View closeButton;
}

/*
 * Cancel button of the history confirmations: closes the dialog and changes nothing.
 */
package by.renrevex.tuber.settings;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}

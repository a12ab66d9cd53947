/*
 * Dialog button listener that ignores which button was pressed and simply dismisses the dialog
 * passed to it, so every button just closes it.
 */
package by.renrevex.tuber.fragments.detail;

import android.content.DialogInterface;

/**
 * Closes the dialog when one of its buttons is clicked.
 */
public final class VideoDetailFragment$DismissClickListener implements
        DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}

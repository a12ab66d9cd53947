/*
 * Closes the VIP quest dialog once its reward was granted.
 */
package helpers;

import android.view.View;

import androidx.fragment.app.DialogFragment;

public final class QuestDoneClickListener implements View.OnClickListener {
    private final DialogFragment dialog;

    public QuestDoneClickListener(final DialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
    }
}

/*
 * A click that opens the next dialog of a playlist dialog.
 */
package listeners;

import android.view.View;

import by.renrevex.tuber.local.dialog.PlaylistAppendDialog;
import by.renrevex.tuber.local.dialog.PlaylistCreationDialog;

public final class IndexedClickListener implements View.OnClickListener {
    private final PlaylistAppendDialog dialog;

    /** index 3: the append dialog's create button, which opens the creation dialog. */
    public IndexedClickListener(final int index, final PlaylistAppendDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        PlaylistCreationDialog.fromAppendDialog(dialog).show(dialog.getParentFragmentManager(), "create_playlist");
    }
}

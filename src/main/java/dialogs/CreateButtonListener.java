/*
 * The create button of the new-playlist dialog: a playlist with the typed name and the dialog's
 * streams; an empty name creates nothing.
 */
package dialogs;

import android.content.DialogInterface;

import by.renrevex.tuber.local.dialog.PlaylistCreationDialog;

import viewbinding.DialogPlaylistNewBinding;

public final class CreateButtonListener implements DialogInterface.OnClickListener {
    private final PlaylistCreationDialog dialog;
    private final DialogPlaylistNewBinding binding;

    public CreateButtonListener(final PlaylistCreationDialog dialog, final DialogPlaylistNewBinding binding) {
        this.dialog = dialog;
        this.binding = binding;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        final String name = binding.playlistName.getText().toString().trim();
        if (!name.isEmpty() && dialog.playlistManager != null) {
            dialog.playlistManager.createPlaylist(name);
        }
    }
}

/*
 * Shows a dialog with a single text field for naming a new playlist, with cancel and create
 * buttons. fromAppendDialog copies the playlist manager and the items reference from a
 * PlaylistAppendDialog, so both dialogs work on the same objects. The create button is handled by
 * CreateButtonListener, which receives this dialog and the binding that holds the name field.
 */
package by.renrevex.tuber.local.dialog;

import viewbinding.ViewBinder;

import dialogs.CreateButtonListener;

import playlist.PlaylistManager;

import viewbinding.DialogPlaylistNewBinding;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import by.renrevex.tuber.R;
import by.renrevex.tuber.views.widget._srt_EditText;
import by.renrevex.tuber.views.widget._srt_Relative;

public final class PlaylistCreationDialog extends PlaylistDialog {

    public PlaylistManager playlistManager;

    public static PlaylistCreationDialog fromAppendDialog(PlaylistAppendDialog playlistAppendDialog) {
        final PlaylistCreationDialog instance = new PlaylistCreationDialog();
        instance.playlistManager = playlistAppendDialog.playlistManager;
        // The reference is shared, not copied, so both dialogs see the same list.
        instance.items = playlistAppendDialog.items;
        return instance;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View rootView = getLayoutInflater().inflate(R.layout.dialog_playlist_new, null, false);
        final _srt_EditText nameInput = (_srt_EditText) ViewBinder.findChildViewById(R.id.playlist_name, rootView);
        // The name field is the only required child; if it is absent the dialog cannot be built,
        // and the exception names its resource id.
        if (nameInput == null) {
            String resourceName = rootView.getResources().getResourceName(R.id.playlist_name);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The inflated root itself is assumed to be a _srt_Relative.
        final _srt_Relative root = (_srt_Relative) rootView;
        final DialogPlaylistNewBinding bindings = new DialogPlaylistNewBinding(nameInput, root);

        nameInput.setHint(R.string.hint);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.create_playlist_title);
        return builder.setView(root)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.create, new CreateButtonListener(this, bindings))
                .create();
    }
}

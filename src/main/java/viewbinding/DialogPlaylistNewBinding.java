/*
 * Views of dialog_playlist_new.
 */
package viewbinding;

import by.renrevex.tuber.views.widget._srt_EditText;
import by.renrevex.tuber.views.widget._srt_Relative;

public final class DialogPlaylistNewBinding {
    public final _srt_EditText playlistName;
    public final _srt_Relative root;

    public DialogPlaylistNewBinding(final _srt_EditText playlistName, final _srt_Relative root) {
        this.playlistName = playlistName;
        this.root = root;
    }
}

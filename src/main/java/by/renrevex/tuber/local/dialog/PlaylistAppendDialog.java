/*
 * Lists playlists in a RecyclerView and turns a tap on a row into an add or remove action for
 * PlaylistManager. D0 creates a PlaylistAppendAdapter with this dialog as its click listener,
 * installs it and wires the create button through IndexedClickListener. It then points the adapter
 * at selectedItems. loadPlaylists runs a PlaylistCallable asynchronously and stores the
 * subscription on the manager. s0 clears this dialog's own disposables and drops its view
 * references.
 */
package by.renrevex.tuber.local.dialog;

import callbacks.ErrorConsumer;

import functions.ResultConsumer;

import listeners.IndexedClickListener;

import model.PlaylistEntry;
import model.StreamAction;

import playlist.PlaylistAppendAdapter;
import playlist.PlaylistCallable;
import playlist.PlaylistManager;

import C9.n_2;

import D9.b_2;

import M9.a_2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import by.renrevex.tuber.R;

import io.reactivex.rxjava3.internal.operators.maybe.i_2;
import io.reactivex.rxjava3.internal.operators.maybe.l_2;
import io.reactivex.rxjava3.internal.operators.maybe.o_2;

import java.util.ArrayList;

public final class PlaylistAppendDialog extends PlaylistDialog
        implements View.OnClickListener {

    public PlaylistManager playlistManager;
    public PlaylistAppendAdapter adapter;
    public ArrayList selectedItems = new ArrayList<>();
    public RecyclerView list;
    public final b_2 disposables = new b_2();

    @Override
    public void D0(View view, Bundle savedInstanceState) {
        // The empty list assigned here is replaced with selectedItems at the end of D0, so the
        // adapter ends up holding that same list object.
        final PlaylistAppendAdapter adapter = new PlaylistAppendAdapter();
        adapter.items = new ArrayList<>();
        adapter.clickListener = this;
        this.adapter = adapter;
        list = view.findViewById(R.id.playlist);
        final Context context = this.J0();
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);

        final View newPlaylistButton = view.findViewById(R.id.playlist_create_button);
        // The create button goes through IndexedClickListener with index 3 instead of reaching
        // this dialog's onClick directly.
        newPlaylistButton.setOnClickListener(new IndexedClickListener(3, this));

        // Because the adapter shares selectedItems, any later change to that list shows only after
        // another notify call.
        adapter.items = selectedItems;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(final View view) {
        // Each row must carry a PlaylistEntry under playlist_id and a Boolean under
        // playlist_append; if either tag is missing, this line or the unboxing below throws.
        final String playListId = ((PlaylistEntry) view.getTag(R.id.playlist_id)).id;
        final StreamAction action;
        // A true tag means add to the playlist and false means remove from it.
        if ((Boolean) view.getTag(R.id.playlist_append)) {
            action = StreamAction.MAIN_STREAM_ADD_TO_PLAYLIST;
        } else {
            action = StreamAction.MAIN_STREAM_REMOVE_FROM_PLAYLIST;
        }
        // The playlist id travels to handleAction as the action's payload.
        action.setPayload(playListId);
        playlistManager.handleAction(action);
    }

    @Override
    public View q0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_playlist, container, false);
    }

    // loads on the io scheduler, delivers on the main thread and keeps the subscription in the manager
    public static void loadPlaylists(PlaylistManager playlistManager) {
        PlaylistCallable callable = new PlaylistCallable(0, playlistManager);
        o_2 subscribed = new i_2<>(callable).c(a_2.c);
        n_2 mainThread = B9.a_2.a();
        C9.g_2 observed = new l_2<>(subscribed, mainThread);
        ResultConsumer onSuccess = new ResultConsumer(3, playlistManager);
        ErrorConsumer onError = new ErrorConsumer(5);
        H9.a_2.b_2 onComplete = H9.a_2.c;
        io.reactivex.rxjava3.internal.operators.maybe.b_2 disposable =
                new io.reactivex.rxjava3.internal.operators.maybe.b_2<>(onSuccess, onError, onComplete);
        observed.a(disposable);
        // The subscription is kept on the manager and not in this dialog's disposables, so s0 does
        // not cancel it.
        playlistManager.disposable = disposable;
    }

    @Override
    public void s0() {
        super.s0();
        // After the disposables are cleared, the list and adapter are nulled so the dialog keeps
        // no references to the destroyed views.
        disposables.a();
        disposables.e();
        list = null;
        adapter = null;
    }
}

/*
 * Lists playlists in a RecyclerView and turns a tap on a row into an add or remove action for
 * PlaylistManager. onViewCreated creates a PlaylistAppendAdapter with this dialog as its click listener,
 * installs it and wires the create button through IndexedClickListener. It then points the adapter
 * at selectedItems. loadPlaylists runs a PlaylistCallable asynchronously and stores the
 * subscription on the manager. onDestroyView clears this dialog's own disposables and drops its view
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

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import by.renrevex.tuber.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

public final class PlaylistAppendDialog extends PlaylistDialog
        implements View.OnClickListener {

    public PlaylistManager playlistManager;
    public PlaylistAppendAdapter adapter;
    public ArrayList selectedItems = new ArrayList<>();
    public RecyclerView list;
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The empty list assigned here is replaced with selectedItems at the end of onViewCreated, so the
        // adapter ends up holding that same list object.
        final PlaylistAppendAdapter adapter = new PlaylistAppendAdapter();
        adapter.items = new ArrayList<>();
        adapter.clickListener = this;
        this.adapter = adapter;
        list = view.findViewById(R.id.playlist);
        list.setLayoutManager(new LinearLayoutManager(this.requireContext()));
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_playlist, container, false);
    }

    // loads on the io scheduler, delivers on the main thread and keeps the subscription in the manager
    public static void loadPlaylists(PlaylistManager playlistManager) {
        PlaylistCallable callable = new PlaylistCallable(0, playlistManager);
        Maybe<java.util.List<PlaylistEntry>> subscribed = Maybe.fromCallable(callable).subscribeOn(Schedulers.io());
        Scheduler mainThread = AndroidSchedulers.mainThread();
        Maybe<java.util.List<PlaylistEntry>> observed = subscribed.observeOn(mainThread);
        ResultConsumer onSuccess = new ResultConsumer(3, playlistManager);
        ErrorConsumer onError = new ErrorConsumer(5);
        Action onComplete = Functions.EMPTY_ACTION;
        // The subscription is kept on the manager and not in this dialog's disposables, so onDestroyView does
        // not cancel it.
        playlistManager.disposable = observed.subscribe(onSuccess, onError, onComplete);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the disposables are cleared, the list and adapter are nulled so the dialog keeps
        // no references to the destroyed views.
        disposables.dispose();
        disposables.clear();
        list = null;
        adapter = null;
    }
}

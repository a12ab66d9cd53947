/*
 * The local playlists (kept as JSON in the app's preferences) and the streams a playlist dialog
 * adds to them or removes from them.
 */
package playlist;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import model.PlaylistEntry;
import model.StreamAction;

import stream.StreamItem;

public final class PlaylistManager {
    private static final String KEY = "local_playlists";

    private final SharedPreferences prefs;
    public final List<StreamItem> streams;
    /** The rows a dialog shows. */
    public final ArrayList<PlaylistEntry> playlists = new ArrayList<>();
    /** Told after the playlists changed. */
    public Runnable onChanged;
    public Disposable disposable;

    public PlaylistManager(final Context context, final List<StreamItem> streams) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        this.streams = streams;
    }

    public synchronized List<PlaylistEntry> load() {
        final List<PlaylistEntry> stored = new Gson().fromJson(prefs.getString(KEY, "[]"),
                new TypeToken<List<PlaylistEntry>>() { }.getType());
        for (PlaylistEntry entry : stored) {
            entry.containsStreams = containsAll(entry);
        }
        return stored;
    }

    public void setPlaylists(final List<PlaylistEntry> loaded) {
        playlists.clear();
        playlists.addAll(loaded);
        changed();
    }

    /** Adds the streams to, or removes them from, the playlist the payload names. */
    public void handleAction(final StreamAction action) {
        for (PlaylistEntry entry : playlists) {
            if (entry.id.equals(action.getPayload())) {
                for (StreamItem item : streams) {
                    if (action == StreamAction.MAIN_STREAM_ADD_TO_PLAYLIST && !entry.contains(item)) {
                        entry.streams.add(item);
                    } else if (action == StreamAction.MAIN_STREAM_REMOVE_FROM_PLAYLIST) {
                        entry.streams.removeIf(s -> s.url.equals(item.url));
                    }
                }
                entry.containsStreams = containsAll(entry);
            }
        }
        store();
    }

    /** A new playlist holding the streams. */
    public PlaylistEntry createPlaylist(final String name) {
        final PlaylistEntry entry = new PlaylistEntry(UUID.randomUUID().toString(), name);
        entry.streams.addAll(streams);
        entry.containsStreams = true;
        playlists.add(entry);
        store();
        return entry;
    }

    private boolean containsAll(final PlaylistEntry entry) {
        for (StreamItem item : streams) {
            if (!entry.contains(item)) {
                return false;
            }
        }
        return !streams.isEmpty();
    }

    private synchronized void store() {
        prefs.edit().putString(KEY, new Gson().toJson(playlists)).apply();
        changed();
    }

    private void changed() {
        if (onChanged != null) {
            onChanged.run();
        }
    }
}

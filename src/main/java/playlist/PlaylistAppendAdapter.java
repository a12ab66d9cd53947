/*
 * One row per playlist, saying whether a tap adds the streams to it or removes them; the row
 * carries the playlist (playlist_id) and the add flag (playlist_append) as tags.
 */
package playlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import by.renrevex.tuber.R;

import java.util.ArrayList;
import java.util.List;

import model.PlaylistEntry;

public final class PlaylistAppendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<PlaylistEntry> items = new ArrayList<>();
    public View.OnClickListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PlaylistEntry entry = items.get(position);
        final TextView text = (TextView) holder.itemView;
        text.setText(text.getContext().getString(entry.containsStreams ? R.string.playlist_remove_from
                : R.string.playlist_add_to, entry.name));
        text.setTag(R.id.playlist_id, entry);
        text.setTag(R.id.playlist_append, !entry.containsStreams);
        text.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

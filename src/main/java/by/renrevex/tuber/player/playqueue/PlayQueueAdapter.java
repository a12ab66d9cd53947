/*
 * Rows of a play queue: title and duration, the playing one marked; a tap goes to the item
 * builder's listener.
 */
package by.renrevex.tuber.player.playqueue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import queue.QueueItemListener;

import utils.DurationFormatter;

public final class PlayQueueAdapter extends RecyclerView.Adapter<PlayQueueAdapter.Holder> {
    public final PlayQueue queue;
    public final ItemBuilder itemBuilder = new ItemBuilder();

    public static final class ItemBuilder {
        public QueueItemListener listener;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(final View view) {
            super(view);
        }
    }

    public PlayQueueAdapter(final PlayQueue queue) {
        this.queue = queue;
    }

    /** Drops the listener, so a disposed adapter passes no more taps on. */
    public void dispose() {
        itemBuilder.listener = null;
    }

    @Override
    public Holder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final PlayQueueItem item = queue.getStreams().get(position);
        final TextView title = holder.itemView.findViewById(android.R.id.text1);
        title.setText(item.getTitle());
        title.setSelected(position == queue.getIndex());
        ((TextView) holder.itemView.findViewById(android.R.id.text2))
                .setText(DurationFormatter.format(item.getDuration() * 1000));
        holder.itemView.setOnClickListener(v -> {
            if (itemBuilder.listener != null) {
                itemBuilder.listener.onSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return queue.getStreams().size();
    }
}

/*
 * Dragging a queue row moves its stream in the queue.
 */
package queue;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import by.renrevex.tuber.fragments.detail.PlayQueueLisFragment;

public final class QueueTouchCallback extends ItemTouchHelper.SimpleCallback {
    private final PlayQueueLisFragment fragment;

    public QueueTouchCallback(final PlayQueueLisFragment fragment) {
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        this.fragment = fragment;
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder source,
                          final RecyclerView.ViewHolder target) {
        final int from = source.getAdapterPosition();
        final int to = target.getAdapterPosition();
        fragment.playQueueHolder.playQueue.move(from, to);
        fragment.adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
    }
}

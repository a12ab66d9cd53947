/*
 * Scroll listener of the queue list. The queue is held whole, so scrolling loads nothing more.
 */
package queue;

import androidx.recyclerview.widget.RecyclerView;

import by.renrevex.tuber.fragments.detail.PlayQueueLisFragment;

public final class QueueScrollListener extends RecyclerView.OnScrollListener {
    public final PlayQueueLisFragment fragment;

    public QueueScrollListener(final PlayQueueLisFragment fragment) {
        this.fragment = fragment;
    }
}

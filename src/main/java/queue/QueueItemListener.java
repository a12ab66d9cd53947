/*
 * A tap on a queue row: that stream plays.
 */
package queue;

import by.renrevex.tuber.fragments.detail.PlayQueueLisFragment;

public final class QueueItemListener {
    private final PlayQueueLisFragment fragment;

    public QueueItemListener(final PlayQueueLisFragment fragment) {
        this.fragment = fragment;
    }

    public void onSelected(final int position) {
        if (position < 0) {
            return;
        }
        fragment.playQueueHolder.playQueue.setIndex(position);
        fragment.playQueueHolder.play(fragment.playQueueHolder.playQueue);
        fragment.adapter.notifyDataSetChanged();
    }
}

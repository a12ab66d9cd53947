/*
 * The streams the player goes through and the index of the one playing. Shuffling keeps the
 * current stream first and mixes the rest; unshuffling restores the order it had.
 */
package by.renrevex.tuber.player.playqueue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PlayQueue implements Serializable {
    private List<PlayQueueItem> streams;
    private List<PlayQueueItem> backup;
    private int index;

    public PlayQueue(final PlayQueueItem... items) {
        this(0, Arrays.asList(items));
    }

    public PlayQueue(final int index, final List<PlayQueueItem> items) {
        this.streams = new ArrayList<>(items);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = Math.max(0, Math.min(index, streams.size() - 1));
    }

    public List<PlayQueueItem> getStreams() {
        return Collections.unmodifiableList(streams);
    }

    public PlayQueueItem getItem() {
        return streams.isEmpty() ? null : streams.get(index);
    }

    public void move(final int from, final int to) {
        final PlayQueueItem current = getItem();
        streams.add(to, streams.remove(from));
        index = streams.indexOf(current);
    }

    public void shuffle() {
        if (backup == null) {
            backup = new ArrayList<>(streams);
        }
        final PlayQueueItem current = getItem();
        streams.remove(current);
        Collections.shuffle(streams);
        streams.add(0, current);
        index = 0;
    }

    public void unshuffle() {
        if (backup != null) {
            final PlayQueueItem current = getItem();
            streams = backup;
            backup = null;
            index = streams.indexOf(current);
        }
    }
}

/*
 * One stream of a play queue.
 */
package by.renrevex.tuber.player.playqueue;

import java.io.Serializable;

public final class PlayQueueItem implements Serializable {
    private final String title;
    private final String url;
    private final long duration;

    public PlayQueueItem(final String title, final String url, final long duration) {
        this.title = title;
        this.url = url;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /** In seconds. */
    public long getDuration() {
        return duration;
    }
}

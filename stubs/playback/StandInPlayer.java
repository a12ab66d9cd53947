/*
 * Stand-in for the media player (ExoPlayer with the SABR data sources), which can't render a
 * stream here. It plays nothing; it keeps the state the screens read: the item, playing or paused,
 * the position, the repeat mode and the shuffle flag.
 */
package playback;

import by.renrevex.tuber.player.playqueue.PlayQueueItem;

public final class StandInPlayer {
    public PlayQueueItem item;
    public boolean playing;
    public int repeatMode;
    public boolean shuffle;
    private long position;

    public void play(final PlayQueueItem item) {
        this.item = item;
        position = 0;
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void seekTo(final long positionMs) {
        position = positionMs;
    }

    public long getCurrentPosition() {
        return position;
    }
}

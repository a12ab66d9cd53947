/*
 * Stand-in for the media player (ExoPlayer with the SABR data sources), which can't render a
 * stream here. It plays nothing; it keeps the state the screens read: the item, playing or paused,
 * the position, the repeat mode, the shuffle flag and the volume.
 */
package playback;

import by.renrevex.tuber.player.playqueue.PlayQueueItem;

public final class StandInPlayer {
    public PlayQueueItem item;
    public boolean playing;
    public int repeatMode;
    public boolean shuffle;
    private float volume = 1f;
    private long position;

    public void play(final PlayQueueItem item) {
        this.item = item;
        position = 0;
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = item != null;
    }

    public void seekTo(final long positionMs) {
        position = positionMs;
    }

    public long getCurrentPosition() {
        return position;
    }

    /** 0 mutes, 1 is full volume. */
    public void setVolume(final float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }
}

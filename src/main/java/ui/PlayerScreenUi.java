/*
 * The player's on-screen controls that the player settings screen reaches: repeat, play/pause and
 * playing from the start, on the app's one player.
 */
package ui;

import playback.PlayerHolder;
import playback.StandInPlayer;

public final class PlayerScreenUi {
    private final PlayerHolder holder;

    public PlayerScreenUi(final PlayerHolder holder) {
        this.holder = holder;
    }

    public void cycleRepeatMode() {
        if (holder.player != null) {
            holder.cycleRepeatMode();
        }
    }

    public void togglePlayPause() {
        final StandInPlayer player = holder.player;
        if (player == null) {
            return;
        }
        if (player.playing) {
            player.pause();
        } else {
            player.resume();
        }
    }

    public void playFromStart() {
        final StandInPlayer player = holder.player;
        if (player != null) {
            player.seekTo(0);
            player.resume();
        }
    }
}

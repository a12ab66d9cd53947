/*
 * The one player of the app and the queue it plays. Repeat and shuffle changes are posted to
 * VipStateHolder's player events, which the queue screen follows.
 */
package playback;

import by.renrevex.tuber.player.playqueue.PlayQueue;

import holders.PlayerEvent;

import state.VipStateHolder;

public final class PlayerHolder {
    private static final PlayerHolder INSTANCE = new PlayerHolder();

    public StandInPlayer player;
    public PlayQueue playQueue;

    public static PlayerHolder get() {
        return INSTANCE;
    }

    /** Plays the queue from its current index, keeping the repeat and shuffle settings. */
    public void play(final PlayQueue queue) {
        if (player == null) {
            player = new StandInPlayer();
        }
        playQueue = queue;
        player.play(queue.getItem());
    }

    /** Off (0), one (1), all (2), then off again. */
    public void cycleRepeatMode() {
        player.repeatMode = (player.repeatMode + 1) % 3;
        VipStateHolder.getPlayerEvents().setValue(
                new PlayerEvent(PlayerEvent.Type.REPEAT, player.repeatMode, player.shuffle));
    }

    public void toggleShuffle() {
        player.shuffle = !player.shuffle;
        if (player.shuffle) {
            playQueue.shuffle();
        } else {
            playQueue.unshuffle();
        }
        VipStateHolder.getPlayerEvents().setValue(
                new PlayerEvent(PlayerEvent.Type.SHUFFLE, player.repeatMode, player.shuffle));
    }
}

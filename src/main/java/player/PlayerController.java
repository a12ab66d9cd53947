/*
 * Controls of the running player that the video screen reaches: the sleep timer.
 */
package player;

import android.os.Handler;
import android.os.Looper;

import playback.PlayerHolder;

public final class PlayerController {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stop = () -> {
        if (PlayerHolder.get().player != null) {
            PlayerHolder.get().player.pause();
        }
    };
    /** Seconds of the timer last set, 0 while none runs. */
    public int sleepTimerSeconds;

    /** Pauses the player after the given seconds, replacing an earlier timer. */
    public void setSleepTimer(final int seconds) {
        handler.removeCallbacks(stop);
        sleepTimerSeconds = seconds;
        handler.postDelayed(stop, seconds * 1000L);
    }
}

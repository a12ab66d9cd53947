/*
 * The player as its settings screen reaches it: the app's one player (PlayerHolder's), the
 * preferences, the caption track selection and the player's on-screen controls.
 */
package player;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import playback.PlayerHolder;
import playback.StandInPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import ui.PlayerScreenUi;

public final class Player {
    /** What getCaptionRendererIndex returns without a player (ExoPlayer's RENDERER_UNAVAILABLE). */
    public static final int RENDERER_UNAVAILABLE = -1;
    /** The text renderer's place in ExoPlayer's default renderer order (video, audio, text, metadata). */
    private static final int TEXT_RENDERER_INDEX = 2;

    public final SharedPreferences prefs;
    public final DefaultTrackSelector trackSelector;
    public final PlayerUiList uiManager;
    public final StandInPlayer mediaPlayer;
    private final PlayerHolder holder;

    public Player(final Context context, final PlayerHolder holder) {
        this.holder = holder;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        trackSelector = new DefaultTrackSelector(context);
        mediaPlayer = holder.player;
        uiManager = new PlayerUiList(new PlayerScreenUi(holder));
    }

    public boolean isPlayerNull() {
        return mediaPlayer == null;
    }

    /** 1 while the sound is on, 0 while muted (or without a player). */
    public int getMuteState() {
        return isPlayerNull() ? 0 : Math.round(mediaPlayer.getVolume());
    }

    /** The option is the shuffle of the play queue. */
    public boolean isOptionDisabled() {
        return isPlayerNull() || !mediaPlayer.shuffle;
    }

    public void toggleOption() {
        if (!isPlayerNull()) {
            holder.toggleShuffle();
        }
    }

    public int getCaptionRendererIndex() {
        return isPlayerNull() ? RENDERER_UNAVAILABLE : TEXT_RENDERER_INDEX;
    }
}

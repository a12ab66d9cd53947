/*
 * A change of the player's repeat mode or shuffle flag, posted for the screens that show them.
 */
package holders;

public final class PlayerEvent {
    public enum Type { REPEAT, SHUFFLE }

    public final Type type;
    public final int repeatMode;
    public final boolean shuffle;

    public PlayerEvent(final Type type, final int repeatMode, final boolean shuffle) {
        this.type = type;
        this.repeatMode = repeatMode;
        this.shuffle = shuffle;
    }
}

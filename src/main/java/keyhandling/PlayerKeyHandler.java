/*
 * A player screen that may consume a key press.
 */
package keyhandling;

public interface PlayerKeyHandler {
    /** True when the key was handled here. */
    boolean handleKey(int keyCode);
}

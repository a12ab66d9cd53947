/*
 * The key a saved screen's objects are kept under in SessionTracker.
 */
package helpers;

public final class StateHelper {
    public final String key;

    StateHelper(final String key) {
        this.key = key;
    }
}

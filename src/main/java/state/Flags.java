/*
 * Whether the app's server answered the last config request.
 */
package state;

public final class Flags {
    public static volatile boolean isResp;

    private Flags() {
    }
}

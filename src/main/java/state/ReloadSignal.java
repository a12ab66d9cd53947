/*
 * A request to reload the home feed; the first observer that sees it ready handles it.
 */
package state;

public class ReloadSignal {
    public boolean handled;
    private final boolean ready;

    public ReloadSignal(final boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }
}

/*
 * The last hint text the app's server sent, for debug reports.
 */
package state;

public final class Hints {
    public static volatile String text = "";

    private Hints() {
    }
}

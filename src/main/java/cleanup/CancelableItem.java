/*
 * Pending ad work that MainActivity cancels when it finishes.
 */
package cleanup;

public interface CancelableItem {
    void cancel();
}

/*
 * A UI resource MainActivity releases in onDestroy.
 */
package cleanup;

public interface UiHelper {
    void release();
}

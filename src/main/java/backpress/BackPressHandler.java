/*
 * A screen that may consume the back press; MainActivity asks the fragments it holds.
 */
package backpress;

public interface BackPressHandler {
    /** True when the press was handled here. */
    boolean onBackPressed();
}

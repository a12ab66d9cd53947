/*
 * The display size in pixels, as MainActivity measured it.
 */
package screen;

public final class ScreenSize {
    public static int width;
    public static int height;

    private ScreenSize() {
    }
}

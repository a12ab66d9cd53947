/*
 * Geometry of CircleClipTapView's tap region.
 */
package mathutil;

public final class PathMath {
    private PathMath() {
    }

    /** The x where the region's curve meets the top and bottom edges: radius short of the centre, mirrored by side (1 left, -1 right). */
    public static float edgeX(float centerX, float radius, float side, float cornerX) {
        return side * (centerX - radius) + cornerX;
    }
}

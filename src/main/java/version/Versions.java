/*
 * The app's version name.
 */
package version;

public final class Versions {
    public static final String current = "0.2.0.5";

    private Versions() {
    }
}

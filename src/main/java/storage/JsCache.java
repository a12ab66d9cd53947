/*
 * The platform's player script, kept in memory; MainActivity saves it under key_save_js.
 */
package storage;

public final class JsCache {
    public static String js;

    private JsCache() {
    }
}

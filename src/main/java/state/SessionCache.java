/*
 * Parameters of the current session with the platform, by name, for debug reports.
 */
package state;

import java.util.concurrent.ConcurrentHashMap;

public final class SessionCache {
    public static final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();

    private SessionCache() {
    }
}

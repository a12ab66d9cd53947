/*
 * Counts the live WebViews holding each named slot: CustomWebView holds "pot" from its
 * construction to its first destroy().
 */
package webview;

import java.util.HashMap;
import java.util.Map;

public final class WebViewPotGuard {
    private static final Map<String, Integer> held = new HashMap<>();

    private WebViewPotGuard() {
    }

    public static synchronized void acquire(String slot) {
        held.merge(slot, 1, Integer::sum);
    }

    public static synchronized void release(String slot) {
        held.computeIfPresent(slot, (name, count) -> count > 1 ? count - 1 : null);
    }
}

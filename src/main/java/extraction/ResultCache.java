/*
 * The last answers of the platform, by service, kind and address, so that a screen shown again
 * need not load them again.
 */
package extraction;

import java.util.LinkedHashMap;
import java.util.Map;

import db.ItemInfo;

public final class ResultCache {
    private static final int MAX = 60;
    private final Map<String, Object> entries = new LinkedHashMap<String, Object>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(final Map.Entry<String, Object> eldest) {
            return size() > MAX;
        }
    };

    private static String key(final int serviceId, final String url, final ItemInfo.Kind kind) {
        return serviceId + ":" + kind + ":" + url;
    }

    public synchronized Object get(final int serviceId, final String url, final ItemInfo.Kind kind) {
        return entries.get(key(serviceId, url, kind));
    }

    public synchronized void put(final int serviceId, final String url, final ItemInfo.Kind kind, final Object value) {
        entries.put(key(serviceId, url, kind), value);
    }

    public synchronized void clear() {
        entries.clear();
    }
}

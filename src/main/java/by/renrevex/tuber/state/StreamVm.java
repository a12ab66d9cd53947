/*
 * Static LRU cache of up to five StreamInfo objects keyed by URL; a sixth put evicts the least
 * recently used entry, and a null URL or info is ignored.
 */
package by.renrevex.tuber.state;

import android.util.LruCache;

import org.pritelix.kju.extractor.stream.StreamInfo;

public class StreamVm {


    // Кеш строго для текущего сеанса
    private static final LruCache<String, StreamInfo> cache = new LruCache<>(5);

    public static StreamInfo get(String url) {
        return (url != null) ? cache.get(url) : null;
    }

    public static void put(String url, StreamInfo info) {
        if (url != null && info != null) {
            cache.put(url, info);
        }
    }
}

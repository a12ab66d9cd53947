/*
 * Loads the push workers' feed page from the platform and keeps the last answer per page size:
 * NOTIFICATION entries become NotificationItems in a NotificationListing, PLAYLIST entries stream
 * items in a VideoListing, at most the page's limit of them.
 */
package helpers;

import org.json.JSONArray;
import org.pritelix.kju.extractor.PlatformClient;
import org.pritelix.kju.extractor.ServiceList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import inbox.NotificationItem;
import inbox.NotificationListing;
import io.reactivex.rxjava3.core.Single;
import search.VideoListing;
import services.InfoItem;

public final class Feeds {
    public enum SourceType { NOTIFICATION, PLAYLIST }

    public static final PageType DEFAULT = PageType.DEFAULT;
    private static final Map<String, Object> loaded = new ConcurrentHashMap<>();

    private Feeds() {
    }

    /** Forgets the pages loaded with this page size. */
    public static void reset(final int limit) {
        loaded.keySet().removeIf(key -> key.startsWith(limit + " "));
    }

    public static Single<Object> load(final boolean forceLoad, final int limit, final String url,
                                      final SourceType type, final Single<? extends ItemPage> page) {
        final String key = limit + " " + type + " " + url;
        final Object kept = loaded.get(key);
        if (!forceLoad && kept != null) {
            return Single.just(kept);
        }
        return page.map(p -> {
            final JSONArray json = PlatformClient.get(url).getJSONArray("items");
            final List<InfoItem> items = new ArrayList<>();
            for (int i = 0; i < json.length() && items.size() < p.limit; i++) {
                items.add(type == SourceType.NOTIFICATION
                        ? new NotificationItem(ServiceList.MAIN, json.getJSONObject(i))
                        : InfoItem.from(ServiceList.MAIN, json.getJSONObject(i)));
            }
            final Object listing = type == SourceType.NOTIFICATION
                    ? new NotificationListing(items) : new VideoListing(items);
            loaded.put(key, listing);
            return listing;
        });
    }
}

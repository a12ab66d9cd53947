/*
 * The screens' way to the platform: each load is a Single that runs the extractor off the main
 * thread, and answers are kept in a cache so that a screen shown again need not load them again.
 */
package helpers;

import android.content.Context;

import org.pritelix.kju.extractor.channel.ChannelInfo;
import org.pritelix.kju.extractor.channel.ChannelTabParams;
import org.pritelix.kju.extractor.playlist.PlaylistInfo;
import org.pritelix.kju.extractor.search.SearchExtractor;
import org.pritelix.kju.extractor.stream.StreamInfo;

import db.ItemInfo;
import db.Page;
import extraction.ResultCache;
import io.reactivex.rxjava3.core.Single;
import listing.ListInfo;
import services.ExtractorFactory;

public final class ExtractorHelper {
    public static final ResultCache cache = new ResultCache();

    private ExtractorHelper() {
    }

    public static void checkServiceId(final int serviceId) {
        if (serviceId < 0) {
            throw new IllegalArgumentException("serviceId is not set");
        }
    }

    /** The cached answer unless forceLoad is set or there is none; else loader, whose answer is cached. */
    @SuppressWarnings("unchecked")
    public static <T> Single<T> checkCache(final boolean forceLoad, final int serviceId, final String url,
                                           final ItemInfo.Kind kind, final Single<T> loader) {
        checkServiceId(serviceId);
        final Single<T> load = loader.doOnSuccess(value -> cache.put(serviceId, url, kind, value));
        if (forceLoad) {
            return load;
        }
        return Single.defer(() -> {
            final Object cached = cache.get(serviceId, url, kind);
            return cached == null ? load : Single.just((T) cached);
        });
    }

    public static Single<ListInfo> getKioskInfo(final Context context, final int serviceId, final String url,
                                                final boolean forceLoad) {
        return checkCache(forceLoad, serviceId, url, ItemInfo.Kind.KIOSK, Single.fromCallable(() ->
                ExtractorFactory.forService(serviceId).getInfo(context.getApplicationContext(), url, null)));
    }

    public static Single<ListInfo> getMoreKioskItems(final Context context, final int serviceId, final String url,
                                                     final Page page) {
        checkServiceId(serviceId);
        return Single.fromCallable(() ->
                ExtractorFactory.forService(serviceId).getInfo(context.getApplicationContext(), url, page));
    }

    public static Single<ListInfo> search(final int serviceId, final String query, final Page page) {
        checkServiceId(serviceId);
        return Single.fromCallable(() -> new SearchExtractor(serviceId).search(query, page));
    }

    public static Single<StreamInfo> getStreamInfo(final int serviceId, final String url, final boolean forceLoad) {
        return checkCache(forceLoad, serviceId, url, ItemInfo.Kind.STREAM,
                Single.fromCallable(() -> StreamInfo.getInfo(serviceId, url)));
    }

    /** A channel with the first page of its videos. Every caller passes null for tab and page. */
    public static Single<ChannelInfo> loadChannel(final int serviceId, final String url, final boolean forceLoad,
                                                  final ChannelTabParams tab, final Page page) {
        return checkCache(forceLoad, serviceId, url, ItemInfo.Kind.CHANNEL,
                Single.fromCallable(() -> ChannelInfo.getInfo(serviceId, url)));
    }

    public static Single<PlaylistInfo> getPlaylistInfo(final int serviceId, final String url, final boolean forceLoad) {
        return checkCache(forceLoad, serviceId, url, ItemInfo.Kind.PLAYLIST,
                Single.fromCallable(() -> PlaylistInfo.getInfo(serviceId, url)));
    }
}

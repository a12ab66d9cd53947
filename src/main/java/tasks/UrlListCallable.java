/*
 * Prefetches the videos at the given addresses with the prefetcher of the given service.
 */
package tasks;

import org.pritelix.kju.extractor.ServiceList;
import org.pritelix.kju.extractor.stream.StreamInfo;

import java.util.List;
import java.util.concurrent.Callable;

import helpers.Prefetcher;
import helpers.PrefetcherHolder;

public final class UrlListCallable implements Callable<List<StreamInfo>> {
    private final int serviceId;
    private final List<String> urls;

    public UrlListCallable(final int serviceId, final List<String> urls) {
        this.serviceId = serviceId;
        this.urls = urls;
    }

    @Override
    public List<StreamInfo> call() {
        final Prefetcher prefetcher = serviceId == ServiceList.MAIN ? PrefetcherHolder.instance : new Prefetcher(serviceId);
        return prefetcher.prefetch(urls);
    }
}

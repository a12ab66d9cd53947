package helpers;

import org.pritelix.kju.extractor.ServiceList;

public final class PrefetcherHolder {
    /** The home feed's prefetcher, for the main service. */
    public static final Prefetcher instance = new Prefetcher(ServiceList.MAIN);

    private PrefetcherHolder() {
    }
}

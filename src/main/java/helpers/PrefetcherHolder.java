package helpers;

public final class PrefetcherHolder {
    /** The home feed's prefetcher, for the main service. */
    public static final Prefetcher instance = new Prefetcher(1);

    private PrefetcherHolder() {
    }
}

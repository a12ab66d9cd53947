/*
 * Keeps an install referrer that came from a link (it names a source other than the store's own
 * "google-play") and is no longer than the given number of query parameters.
 */
package filters;

import io.reactivex.rxjava3.functions.Predicate;

public final class ReferrerFilter implements Predicate<String> {
    private final int maxParams;

    public ReferrerFilter(final int maxParams) {
        this.maxParams = maxParams;
    }

    @Override
    public boolean test(final String referrer) {
        return referrer != null && referrer.contains("utm_source=")
                && !referrer.contains("utm_source=google-play")
                && referrer.split("&").length <= maxParams;
    }
}

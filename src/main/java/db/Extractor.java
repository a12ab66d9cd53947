/*
 * The platform's feed of newest uploads, which the push workers poll in pages of limit items.
 */
package db;

import org.pritelix.kju.extractor.PlatformClient;
import org.pritelix.kju.extractor.exceptions.ExtractionException;

import search.SearchBuilder;

public class Extractor {
    public final int limit;

    public Extractor(final int limit) {
        this.limit = limit;
    }

    /** A builder for the address of the feed's first page. */
    public SearchBuilder newSearch() throws ExtractionException {
        return new SearchBuilder(PlatformClient.url("/feed", "count", limit));
    }
}

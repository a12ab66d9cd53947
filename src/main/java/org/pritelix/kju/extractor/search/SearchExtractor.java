/*
 * Searches one service of the platform: streams, channels and playlists whose text holds every
 * word of the query, in pages.
 */
package org.pritelix.kju.extractor.search;

import org.pritelix.kju.extractor.PlatformClient;
import org.pritelix.kju.extractor.exceptions.ExtractionException;

import db.Page;
import listing.ListInfo;

public class SearchExtractor {
    private final int serviceId;

    public SearchExtractor(final int serviceId) {
        this.serviceId = serviceId;
    }

    public ListInfo search(final String query, final Page page) throws ExtractionException {
        final String url = PlatformClient.url("/search", "service", serviceId, "q", query);
        return ListInfo.fromJson(serviceId, url,
                PlatformClient.get(page == null ? url : url + "&start=" + page.getId()));
    }
}

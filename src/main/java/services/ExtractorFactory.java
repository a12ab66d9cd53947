/*
 * Gives the kiosk extractor of a service the app knows.
 */
package services;

import org.pritelix.kju.extractor.ServiceList;
import org.pritelix.kju.extractor.exceptions.ExtractionException;

public final class ExtractorFactory {
    /** 1: the home feed moves a first stream that leads again further down. */
    public static int feedMode = 1;

    private ExtractorFactory() {
    }

    /** The feed of newest uploads that the push workers poll, limit items a page. */
    public static db.Extractor create(final int limit) {
        return new db.Extractor(limit);
    }

    public static KioskExtractor forService(final int serviceId) throws ExtractionException {
        ServiceList.kiosks(serviceId);
        return new KioskExtractor(serviceId);
    }

    /** The comments extractor of a service the app knows. */
    public static db.CommentsExtractor getExtractor(final int serviceId) throws ExtractionException {
        ServiceList.kiosks(serviceId);
        return new db.CommentsExtractor(serviceId);
    }
}

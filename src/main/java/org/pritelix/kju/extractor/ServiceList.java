/*
 * The platform's services the app knows, by id, with their kiosks; the first kiosk is the default.
 */
package org.pritelix.kju.extractor;

import org.pritelix.kju.extractor.exceptions.ExtractionException;

import java.util.Arrays;
import java.util.List;

public final class ServiceList {
    public static final int MAIN = 1;
    public static final int HISTORY = 4;
    public static final int SHORTS = 15;
    public static final int PEER = 55;

    private ServiceList() {
    }

    public static List<String> kiosks(final int serviceId) throws ExtractionException {
        switch (serviceId) {
            case MAIN:
                return Arrays.asList("Trending", "Recommended", "Live");
            case HISTORY:
                return Arrays.asList("History");
            case SHORTS:
                return Arrays.asList("Shorts");
            case PEER:
                return Arrays.asList("Trending", "Most liked");
            default:
                throw new ExtractionException("Unknown service id " + serviceId);
        }
    }
}

/*
 * The kiosks of one service and the platform address of each.
 */
package listing;

import org.pritelix.kju.extractor.PlatformClient;
import org.pritelix.kju.extractor.exceptions.ExtractionException;

import java.util.List;

public class KioskLinkBuilder {
    public final int serviceId;
    public final String defaultKioskId;
    private final List<String> kioskIds;

    public KioskLinkBuilder(final int serviceId, final List<String> kioskIds) {
        this.serviceId = serviceId;
        this.kioskIds = kioskIds;
        this.defaultKioskId = kioskIds.get(0);
    }

    public LinkFactory factoryFor(final String kioskId) throws ExtractionException {
        if (!kioskIds.contains(kioskId)) {
            throw new ExtractionException("No kiosk " + kioskId + " in service " + serviceId);
        }
        return new LinkFactory(serviceId);
    }

    public static final class LinkFactory {
        private final int serviceId;

        LinkFactory(final int serviceId) {
            this.serviceId = serviceId;
        }

        public LinkHandler handlerFor(final String kioskId) {
            return new LinkHandler(PlatformClient.url("/kiosk", "service", serviceId, "id", kioskId));
        }
    }

    public static final class LinkHandler {
        private final String url;

        LinkHandler(final String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}

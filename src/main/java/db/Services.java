/*
 * The services the app knows, each with its kiosk list and the kiosk that list opens by default,
 * its live chat extractor and the language it asks for.
 */
package db;

import org.pritelix.kju.extractor.ServiceList;
import org.pritelix.kju.extractor.exceptions.ExtractionException;
import org.pritelix.kju.extractor.livechat.LiveChatExtractor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Services {
    private static final Map<Integer, Service> SERVICES = new HashMap<>();

    private Services() {
    }

    /** The service with that id; an id the app does not know throws IllegalArgumentException. */
    public static synchronized Service getService(final int serviceId) {
        Service service = SERVICES.get(serviceId);
        if (service == null) {
            try {
                service = new Service(new KioskList(ServiceList.kiosks(serviceId).get(0)));
            } catch (ExtractionException e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
            SERVICES.put(serviceId, service);
        }
        return service;
    }

    public static final class Service {
        private final KioskList kioskList;
        private final LiveChatExtractor liveChatExtractor = new LiveChatExtractor();

        Service(final KioskList kioskList) {
            this.kioskList = kioskList;
        }

        public KioskList getKioskList() {
            return kioskList;
        }

        /** The one extractor that reads this service's live chats, so it knows whether a page was read. */
        public LiveChatExtractor getLiveChatExtractor() {
            return liveChatExtractor;
        }

        /** The language the app asks for content in: the app's locale's. */
        public String getLocalization() {
            return Locale.getDefault().getLanguage();
        }
    }

    public static final class KioskList {
        public String defaultKioskId;

        KioskList(final String defaultKioskId) {
            this.defaultKioskId = defaultKioskId;
        }

        public void setDefaultKiosk(final String kioskId) {
            defaultKioskId = kioskId;
        }
    }
}

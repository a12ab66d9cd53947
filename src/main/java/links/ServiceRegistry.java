/*
 * The video services the app knows, by id: the platform's services (ServiceList).
 */
package links;

import org.pritelix.kju.extractor.ServiceList;
import org.pritelix.kju.extractor.exceptions.ExtractionException;

public final class ServiceRegistry {
    private static final Service PLATFORM = new Service("Platform");

    private ServiceRegistry() {
    }

    public static Service getService(int id) {
        try {
            ServiceList.kiosks(id);
        } catch (ExtractionException e) {
            throw new IllegalArgumentException("No service with id " + id, e);
        }
        return PLATFORM;
    }

    public static final class Service {
        public final String name;

        Service(String name) {
            this.name = name;
        }
    }
}

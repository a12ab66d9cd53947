/*
 * The video services the app knows, by id. The app has one: the platform, id 0.
 */
package links;

public final class ServiceRegistry {
    private static final Service[] SERVICES = {new Service("Platform")};

    private ServiceRegistry() {
    }

    public static Service getService(int id) {
        if (id < 0 || id >= SERVICES.length) throw new IllegalArgumentException("No service with id " + id);
        return SERVICES[id];
    }

    public static final class Service {
        public final String info;

        Service(String info) {
            this.info = info;
        }
    }
}

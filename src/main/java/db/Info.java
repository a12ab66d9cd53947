/*
 * What a list screen shows from the platform: the list's service, address and name.
 */
package db;

import java.io.Serializable;

public abstract class Info implements Serializable {
    private final int serviceId;
    private final String url;
    private final String name;

    protected Info(final int serviceId, final String url, final String name) {
        this.serviceId = serviceId;
        this.url = url;
        this.name = name;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}

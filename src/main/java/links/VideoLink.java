/*
 * A video to open, as a notification carries it under key_open_videopage.
 */
package links;

import java.io.Serializable;

public final class VideoLink implements Serializable {
    private final int serviceId;
    private final String url;
    private final String title;

    public VideoLink(int serviceId, String url, String title) {
        this.serviceId = serviceId;
        this.url = url;
        this.title = title;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}

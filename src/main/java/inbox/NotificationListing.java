/*
 * One loaded page of the notification feed for NotificationWorker.
 */
package inbox;

import java.util.List;

import services.InfoItem;

public class NotificationListing {
    private final List<InfoItem> items;

    public NotificationListing(final List<InfoItem> items) {
        this.items = items;
    }

    public List<InfoItem> getItems() {
        return items;
    }
}

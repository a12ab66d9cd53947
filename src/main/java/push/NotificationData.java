/*
 * One notification to post: the feed item it tells of and its notification id.
 */
package push;

import services.InfoItem;

public class NotificationData {
    public final InfoItem item;
    public final int id;

    public NotificationData(final InfoItem item, final int id) {
        this.item = item;
        this.id = id;
    }
}

/*
 * An entry of the notification feed: the new video it tells of.
 */
package inbox;

import org.json.JSONObject;
import org.pritelix.kju.extractor.stream.StreamInfoItem;

public class NotificationItem extends StreamInfoItem {
    public NotificationItem(final int serviceId, final JSONObject json) {
        super(serviceId, json);
    }
}

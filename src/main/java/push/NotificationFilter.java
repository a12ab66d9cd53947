/*
 * Passes the notification-feed items whose URL NotificationWorker has not stored as seen.
 */
package push;

import java.util.function.Predicate;

import by.renrevex.tuber.notifications.NotificationWorker;
import inbox.NotificationItem;

public class NotificationFilter implements Predicate<NotificationItem> {
    private final NotificationWorker worker;

    public NotificationFilter(final NotificationWorker worker) {
        this.worker = worker;
    }

    @Override
    public boolean test(final NotificationItem item) {
        return !worker.savedUrls.contains(item.getUrl());
    }
}

/*
 * Passes the videos whose URL VideoNotifWorker has not stored as seen.
 */
package push;

import java.util.function.Predicate;

import by.renrevex.tuber.notifications.VideoNotifWorker;
import org.pritelix.kju.extractor.stream.StreamInfoItem;

public class VideoNotificationFilter implements Predicate<StreamInfoItem> {
    private final VideoNotifWorker worker;

    public VideoNotificationFilter(final VideoNotifWorker worker) {
        this.worker = worker;
    }

    @Override
    public boolean test(final StreamInfoItem item) {
        return !worker.savedUrls.contains(item.getUrl());
    }
}

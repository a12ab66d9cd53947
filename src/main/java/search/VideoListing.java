/*
 * One loaded page of new videos for VideoNotifWorker.
 */
package search;

import java.util.List;

import services.InfoItem;

public class VideoListing {
    private final List<InfoItem> items;

    public VideoListing(final List<InfoItem> items) {
        this.items = items;
    }

    public List<InfoItem> getItems() {
        return items;
    }
}

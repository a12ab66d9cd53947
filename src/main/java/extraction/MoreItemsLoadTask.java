/*
 * Loads the page of a list that a next-page token names; the token carries the list's address.
 */
package extraction;

import java.util.concurrent.Callable;

import db.Page;
import listing.ListInfo;

import org.pritelix.kju.extractor.PlatformClient;

public class MoreItemsLoadTask implements Callable<ListInfo> {
    private final int serviceId;
    private final Page page;

    /** url is the list's own address, kind 0 the only kind there is; the page names where to read. */
    public MoreItemsLoadTask(final int serviceId, final String url, final Page page, final int kind) {
        this.serviceId = serviceId;
        this.page = page;
    }

    @Override
    public ListInfo call() throws Exception {
        return ListInfo.fromJson(serviceId, page.getUrl(),
                PlatformClient.get(page.getUrl() + "&start=" + page.getId()));
    }
}

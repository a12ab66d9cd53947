/*
 * Loads the first page of one tab of the channel at url. The platform names a tab by the
 * channel's id and the tab's key, so tabParams is kept only for the platforms that want it.
 */
package extraction;

import java.util.concurrent.Callable;

import listing.ListInfo;

import org.pritelix.kju.extractor.channel.ChannelInfo;

public class ChannelTabLoadTask implements Callable<ListInfo> {
    private final int serviceId;
    private final String url;
    private final String tabKey;

    public ChannelTabLoadTask(final int serviceId, final String url, final String tabKey, final String tabParams) {
        this.serviceId = serviceId;
        this.url = url;
        this.tabKey = tabKey;
    }

    @Override
    public ListInfo call() throws Exception {
        return ChannelInfo.getTab(serviceId, ChannelInfo.channelId(url), tabKey);
    }
}

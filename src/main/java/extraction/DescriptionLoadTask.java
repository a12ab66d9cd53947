/*
 * Loads the description and links of the channel at url.
 */
package extraction;

import java.util.concurrent.Callable;

import org.pritelix.kju.extractor.channel.ChannelDescriptionInfo;

public class DescriptionLoadTask implements Callable<ChannelDescriptionInfo> {
    private final String url;

    /** serviceId and name name the channel for the cache; kind 0 is the only kind there is. */
    public DescriptionLoadTask(final int serviceId, final String name, final String url, final int kind) {
        this.url = url;
    }

    @Override
    public ChannelDescriptionInfo call() throws Exception {
        return ChannelDescriptionInfo.getInfo(url);
    }
}

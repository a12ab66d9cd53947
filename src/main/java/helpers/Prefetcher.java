/*
 * Loads the info of videos the user is likely to open next into the extractor cache.
 */
package helpers;

import org.pritelix.kju.extractor.stream.StreamInfo;

import java.util.ArrayList;
import java.util.List;

public class Prefetcher {
    private final int serviceId;

    public Prefetcher(final int serviceId) {
        this.serviceId = serviceId;
    }

    /** The infos that loaded; a video that fails is left out. */
    public List<StreamInfo> prefetch(final List<String> urls) {
        final List<StreamInfo> loaded = new ArrayList<>();
        for (String url : urls) {
            try {
                loaded.add(ExtractorHelper.getStreamInfo(serviceId, url, false).blockingGet());
            } catch (RuntimeException ignored) {
            }
        }
        return loaded;
    }
}

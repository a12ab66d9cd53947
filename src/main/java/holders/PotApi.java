/*
 * Stream infos parked across a fragment's recreation, under the random key the fragment saves.
 */
package holders;

import org.pritelix.kju.extractor.stream.StreamInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PotApi {
    public static final Map<String, StreamInfo> payloadCache = new ConcurrentHashMap<>();

    private PotApi() {
    }
}

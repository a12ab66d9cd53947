package org.pritelix.kju.extractor.playlist;

import org.json.JSONObject;

import services.InfoItem;

public class PlaylistInfoItem extends InfoItem {
    private final String uploaderName;
    private final long streamCount;

    public PlaylistInfoItem(final int serviceId, final JSONObject json) {
        super(serviceId, json);
        uploaderName = json.optString("uploaderName");
        streamCount = json.optLong("streamCount");
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public long getStreamCount() {
        return streamCount;
    }
}

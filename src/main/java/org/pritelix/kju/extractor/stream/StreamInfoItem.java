package org.pritelix.kju.extractor.stream;

import org.json.JSONObject;

import services.InfoItem;

public class StreamInfoItem extends InfoItem {
    private final String uploaderName;
    private final long duration;

    public StreamInfoItem(final int serviceId, final JSONObject json) {
        super(serviceId, json);
        uploaderName = json.optString("uploaderName");
        duration = json.optLong("duration");
    }

    public String getUploaderName() {
        return uploaderName;
    }

    /** Seconds; 0 for a live stream. */
    public long getDuration() {
        return duration;
    }
}

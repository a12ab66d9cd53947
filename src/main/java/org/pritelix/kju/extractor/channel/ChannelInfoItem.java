package org.pritelix.kju.extractor.channel;

import org.json.JSONObject;

import services.InfoItem;

public class ChannelInfoItem extends InfoItem {
    private final long subscriberCount;

    public ChannelInfoItem(final int serviceId, final JSONObject json) {
        super(serviceId, json);
        subscriberCount = json.optLong("subscriberCount", -1);
    }

    public long getSubscriberCount() {
        return subscriberCount;
    }
}

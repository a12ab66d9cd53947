/*
 * One entry of a list the platform returns: a stream, a channel or a playlist.
 */
package services;

import org.json.JSONObject;
import org.pritelix.kju.extractor.channel.ChannelInfoItem;
import org.pritelix.kju.extractor.playlist.PlaylistInfoItem;
import org.pritelix.kju.extractor.stream.StreamInfoItem;

import java.io.Serializable;

public abstract class InfoItem implements Serializable {
    private final int serviceId;
    private final String id;
    private final String url;
    private final String name;
    private final String thumbnailUrl;

    protected InfoItem(final int serviceId, final JSONObject json) {
        this.serviceId = serviceId;
        this.id = json.optString("id");
        this.url = json.optString("url");
        this.name = json.optString("name");
        this.thumbnailUrl = json.optString("thumbnailUrl", null);
    }

    public static InfoItem from(final int serviceId, final JSONObject json) {
        switch (json.optString("type", "stream")) {
            case "channel":
                return new ChannelInfoItem(serviceId, json);
            case "playlist":
                return new PlaylistInfoItem(serviceId, json);
            default:
                return new StreamInfoItem(serviceId, json);
        }
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}

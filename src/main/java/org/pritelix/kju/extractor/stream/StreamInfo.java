/*
 * Everything the platform tells of one video: its names, counts, upload date, description and
 * the related videos.
 */
package org.pritelix.kju.extractor.stream;

import android.net.Uri;

import org.json.JSONObject;
import org.pritelix.kju.extractor.PlatformClient;
import org.pritelix.kju.extractor.exceptions.ExtractionException;
import org.pritelix.kju.extractor.localization.DateWrapper;

import java.io.Serializable;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.List;

import listing.ListInfo;
import services.InfoItem;

public class StreamInfo implements Serializable {
    private final int serviceId;
    private final String id;
    private final String url;
    private final String name;
    private final String uploaderName;
    private final String thumbnailUrl;
    private final long duration;
    private final long likeCount;
    private final boolean live;
    private final DateWrapper uploadDate;
    private final Description description;
    private final List<InfoItem> relatedItems;

    public StreamInfo(final int serviceId, final JSONObject json) {
        this.serviceId = serviceId;
        id = json.optString("id");
        url = json.optString("url");
        name = json.optString("name");
        uploaderName = json.optString("uploaderName");
        thumbnailUrl = json.optString("thumbnailUrl", null);
        duration = json.optLong("duration");
        likeCount = json.optLong("likeCount", -1);
        live = json.optBoolean("live");
        DateWrapper date = null;
        try {
            date = json.has("uploadDate") ? new DateWrapper(OffsetDateTime.parse(json.optString("uploadDate"))) : null;
        } catch (DateTimeParseException ignored) {
        }
        uploadDate = date;
        description = json.has("description")
                ? new Description(json.optString("description"), Description.PLAIN_TEXT) : Description.EMPTY;
        relatedItems = ListInfo.items(serviceId, json.optJSONArray("related"));
    }

    public static StreamInfo getInfo(final int serviceId, final String url) throws ExtractionException {
        return new StreamInfo(serviceId, PlatformClient.get(PlatformClient.url("/stream", "id", idOf(url))));
    }

    /** The video id of a watch address (its v parameter), or the text itself when it has none. */
    public static String idOf(final String url) {
        final String videoId = url.contains("?") ? Uri.parse(url).getQueryParameter("v") : null;
        return videoId == null ? url : videoId;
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

    public String getUploaderName() {
        return uploaderName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public long getDuration() {
        return duration;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public boolean isLive() {
        return live;
    }

    public DateWrapper getUploadDate() {
        return uploadDate;
    }

    public Description getDescription() {
        return description;
    }

    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }
}

/*
 * A playlist as the platform tells it: its name, uploader and size, with the first page of its
 * videos as the list's items.
 */
package org.pritelix.kju.extractor.playlist;

import android.net.Uri;

import org.json.JSONObject;
import org.pritelix.kju.extractor.PlatformClient;
import org.pritelix.kju.extractor.exceptions.ExtractionException;

import java.util.ArrayList;

import listing.ListInfo;

public class PlaylistInfo extends ListInfo {
    private final String uploaderName;
    private final long streamCount;

    public PlaylistInfo(final ListInfo firstPage, final JSONObject json) {
        super(firstPage.getServiceId(), firstPage.getUrl(), json.optString("name"), firstPage.getItems(),
                new ArrayList<>(), firstPage.getNextPage());
        uploaderName = json.optString("uploaderName");
        streamCount = json.optLong("streamCount");
    }

    /** The playlist at url, an address whose "list" parameter names it. */
    public static PlaylistInfo getInfo(final int serviceId, final String url) throws ExtractionException {
        final String pageUrl = PlatformClient.url("/playlist", "list", Uri.parse(url).getQueryParameter("list"));
        final JSONObject json = PlatformClient.get(pageUrl);
        return new PlaylistInfo(ListInfo.fromJson(serviceId, pageUrl, json), json);
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public long getStreamCount() {
        return streamCount;
    }
}

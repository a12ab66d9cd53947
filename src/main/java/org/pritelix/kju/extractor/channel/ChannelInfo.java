/*
 * A channel as the platform tells it: its name, subscribers and tabs, with the first page of its
 * videos as the list's items.
 */
package org.pritelix.kju.extractor.channel;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;
import org.pritelix.kju.extractor.PlatformClient;
import org.pritelix.kju.extractor.exceptions.ExtractionException;

import java.util.ArrayList;
import java.util.List;

import listing.ListInfo;

public class ChannelInfo extends ListInfo {
    private final long subscriberCount;
    private final List<ChannelTabParams> tabs;

    public ChannelInfo(final int serviceId, final String url, final JSONObject channel, final ListInfo videos) {
        super(serviceId, url, channel.optString("name"), videos.getItems(), new ArrayList<>(), videos.getNextPage());
        subscriberCount = channel.optLong("subscriberCount", -1);
        tabs = new ArrayList<>();
        final JSONArray array = channel.optJSONArray("tabs");
        for (int i = 0; array != null && i < array.length(); i++) {
            final JSONObject tab = array.optJSONObject(i);
            tabs.add(new ChannelTabParams(tab.optString("key"), tab.optString("params")));
        }
    }

    /** The platform's id of the channel at url (its last path segment). */
    public static String channelId(final String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    public static ChannelInfo getInfo(final int serviceId, final String url) throws ExtractionException {
        final String id = channelId(url);
        final JSONObject channel = PlatformClient.get(PlatformClient.url("/channel", "id", id));
        return new ChannelInfo(serviceId, url, channel, getTab(serviceId, id, "videos"));
    }

    /** The first page of one tab of the channel with the given id. */
    public static ListInfo getTab(final int serviceId, final String id, final String tabKey)
            throws ExtractionException {
        final String tabUrl = PlatformClient.url("/channel/tab", "id", id, "tab", tabKey);
        return ListInfo.fromJson(serviceId, tabUrl, PlatformClient.get(tabUrl));
    }

    public long getSubscriberCount() {
        return subscriberCount;
    }

    public List<ChannelTabParams> getTabs() {
        return tabs;
    }
}

/*
 * A channel's description and its external links, as the platform tells them.
 */
package org.pritelix.kju.extractor.channel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.pritelix.kju.extractor.PlatformClient;
import org.pritelix.kju.extractor.exceptions.ExtractionException;
import org.pritelix.kju.extractor.stream.Description;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelDescriptionInfo implements Serializable {
    private final Description description;
    private final List<Link> links = new ArrayList<>();

    public ChannelDescriptionInfo(final JSONObject channel) {
        final String text = channel.optString("description");
        description = text.isEmpty() ? Description.EMPTY : new Description(text, Description.PLAIN_TEXT);
        final JSONArray array = channel.optJSONArray("links");
        for (int i = 0; array != null && i < array.length(); i++) {
            final JSONObject link = array.optJSONObject(i);
            links.add(new Link(link.optString("title"), link.optString("url"), link.optString("iconUrl", null)));
        }
    }

    public static ChannelDescriptionInfo getInfo(final String url) throws ExtractionException {
        return new ChannelDescriptionInfo(PlatformClient.get(
                PlatformClient.url("/channel", "id", ChannelInfo.channelId(url))));
    }

    public Description getDescription() {
        return description;
    }

    public List<Link> getLinks() {
        return links;
    }

    public static class Link implements Serializable {
        private final String title;
        private final String url;
        private final String iconUrl;

        public Link(final String title, final String url, final String iconUrl) {
            this.title = title;
            this.url = url;
            this.iconUrl = iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}

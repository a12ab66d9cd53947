/*
 * One tab of a channel (videos, shorts, playlists): its key and the parameters the platform wants
 * to list it.
 */
package org.pritelix.kju.extractor.channel;

import java.io.Serializable;

public class ChannelTabParams implements Serializable {
    private final String tabKey;
    private final String tabParams;

    public ChannelTabParams(final String tabKey, final String tabParams) {
        this.tabKey = tabKey;
        this.tabParams = tabParams;
    }

    public String getTabKey() {
        return tabKey;
    }

    public String getTabParams() {
        return tabParams;
    }
}

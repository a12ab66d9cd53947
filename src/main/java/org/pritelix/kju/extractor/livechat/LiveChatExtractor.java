/*
 * Reads a live video's chat from the platform after a page token.
 */
package org.pritelix.kju.extractor.livechat;

import org.pritelix.kju.extractor.PlatformClient;
import org.pritelix.kju.extractor.exceptions.ExtractionException;
import org.pritelix.kju.extractor.exceptions.ParsingException;
import org.pritelix.kju.extractor.stream.StreamInfo;

import java.util.Locale;

public class LiveChatExtractor {
    private volatile LiveChatPage page;

    /** The messages after pageToken (null: from the start) and the token to poll with next. */
    public LiveChatPage getPage(final String videoUrl, final String pageToken) throws ExtractionException {
        page = new LiveChatPage(PlatformClient.get(PlatformClient.url("/livechat",
                "video", StreamInfo.idOf(videoUrl), "page", pageToken)));
        return page;
    }

    /** Throws unless a chat page was read through this extractor. */
    public void assertPageFetched() throws ParsingException {
        if (page == null) throw new ParsingException("No live chat page was read");
    }

    /** The country whose content the app asks for: the app's locale's. */
    public String getContentCountry() {
        return Locale.getDefault().getCountry();
    }
}

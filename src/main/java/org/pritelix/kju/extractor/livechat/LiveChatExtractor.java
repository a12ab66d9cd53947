/*
 * Reads a live video's chat from the platform after a page token, and sends messages to it.
 */
package org.pritelix.kju.extractor.livechat;

import org.json.JSONException;
import org.json.JSONObject;
import org.pritelix.kju.extractor.PlatformClient;
import org.pritelix.kju.extractor.exceptions.ExtractionException;
import org.pritelix.kju.extractor.exceptions.ParsingException;
import org.pritelix.kju.extractor.stream.StreamInfo;

public class LiveChatExtractor {
    /** The messages after pageToken (null: from the start) and the token to poll with next. */
    public LiveChatPage getPage(final String videoUrl, final String pageToken) throws ExtractionException {
        return new LiveChatPage(PlatformClient.get(PlatformClient.url("/livechat",
                "video", StreamInfo.idOf(videoUrl), "page", pageToken)));
    }

    public void send(final String videoUrl, final String author, final String text) throws ExtractionException {
        try {
            PlatformClient.post(PlatformClient.url("/live_chat/send_message"), new JSONObject()
                    .put("video", StreamInfo.idOf(videoUrl)).put("author", author).put("text", text));
        } catch (JSONException e) {
            throw new ParsingException("Bad message", e);
        }
    }
}

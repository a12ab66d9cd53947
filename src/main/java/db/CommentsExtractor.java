/*
 * Reads a video's comments and a comment's replies from the platform, page by page.
 */
package db;

import org.json.JSONException;
import org.json.JSONObject;
import org.pritelix.kju.extractor.PlatformClient;
import org.pritelix.kju.extractor.comments.CommentsPage;
import org.pritelix.kju.extractor.exceptions.ExtractionException;
import org.pritelix.kju.extractor.exceptions.ParsingException;
import org.pritelix.kju.extractor.stream.StreamInfo;

public class CommentsExtractor {
    public final int serviceId;

    public CommentsExtractor(final int serviceId) {
        this.serviceId = serviceId;
    }

    /** pageToken null gives the first page of the top comments; a sort token gives that order. */
    public CommentsPage getComments(final String videoUrl, final String pageToken) throws ExtractionException {
        return new CommentsPage(PlatformClient.get(PlatformClient.url("/comments",
                "video", StreamInfo.idOf(videoUrl), "page", pageToken)));
    }

    public CommentsPage getReplies(final String commentId, final String pageToken) throws ExtractionException {
        return new CommentsPage(PlatformClient.get(PlatformClient.url("/replies",
                "comment", commentId, "page", pageToken)));
    }

    /** Sends a comment action; the answer holds the new comment of a create or reply. */
    public JSONObject act(final String action, final String commentId, final String params, final String text)
            throws ExtractionException {
        final JSONObject body = new JSONObject();
        try {
            body.put("action", action).put("commentId", commentId).put("params", params).put("text", text);
        } catch (JSONException e) {
            throw new ParsingException(e.getMessage());
        }
        return PlatformClient.post(PlatformClient.url("/comment/action"), body);
    }
}

/*
 * One live chat message, shown like a comment, with the colour its author's name is drawn in.
 */
package livechat;

import commentinfo.CommentItem;

import org.json.JSONException;
import org.json.JSONObject;
import org.pritelix.kju.extractor.comments.CommentsInfoItem;
import org.pritelix.kju.extractor.livechat.LiveChatPage;

public final class ChatMessage extends CommentItem {
    private final String authorId;
    private Integer color;

    public ChatMessage(final LiveChatPage.ChatItem item) {
        super(new CommentsInfoItem(json(item)));
        this.authorId = item.getAuthorId();
    }

    private static JSONObject json(final LiveChatPage.ChatItem item) {
        try {
            return new JSONObject().put("id", item.getId()).put("author", item.getAuthorName())
                    .put("text", item.getText());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getAuthorId() {
        return authorId;
    }

    /** Null until one is set. */
    public Integer getColor() {
        return color;
    }

    public void setColor(final int color) {
        this.color = color;
    }
}

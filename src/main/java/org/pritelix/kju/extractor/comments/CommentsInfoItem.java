package org.pritelix.kju.extractor.comments;

import org.json.JSONObject;

import java.io.Serializable;

public class CommentsInfoItem implements Serializable {
    private final String commentId;
    private final String authorName;
    private final String text;
    private final int likeCount;
    private final int replyCount;
    private final String publishedAt;
    private final String repliesPage;

    public CommentsInfoItem(final JSONObject json) {
        commentId = json.optString("id");
        authorName = json.optString("author");
        text = json.optString("text");
        likeCount = json.optInt("likeCount");
        replyCount = json.optInt("replyCount");
        publishedAt = json.optString("published", null);
        repliesPage = json.optString("repliesPage", null);
    }

    public String getCommentId() {
        return commentId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getText() {
        return text;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    /** The token of the first page of replies, null when there are none. */
    public String getRepliesPage() {
        return repliesPage;
    }
}

/*
 * What a user does to a comment. The text, create params and comment id of a message are set on
 * the constant just before it is sent.
 */
package commentactions;

public enum CommentAction {
    COMMENT_CREATE_MESSAGE("create"),
    COMMENT_CREATE_REPLY_MESSAGE("reply"),
    COMMENT_LIKE("like"),
    COMMENT_REMOVE_LIKE("removeLike"),
    COMMENT_DISLIKE("dislike"),
    COMMENT_REMOVE_DISLIKE("removeDislike"),
    COMMENT_REMOVE("remove");

    /** The action's name at the platform. */
    public final String key;
    private String message;
    private String createParams;
    private String commentId;

    CommentAction(final String key) {
        this.key = key;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public String getCreateParams() {
        return createParams;
    }

    public void setCreateParams(final String createParams) {
        this.createParams = createParams;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(final String commentId) {
        this.commentId = commentId;
    }
}

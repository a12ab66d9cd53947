/*
 * One comment as the comment screens show it: the platform's fields, and whether this user liked
 * or disliked it.
 */
package commentinfo;

import org.pritelix.kju.extractor.comments.CommentsInfoItem;

import java.io.Serializable;

public class CommentItem implements Serializable {
    private final CommentsInfoItem item;
    private int likeCount;
    private boolean liked;
    private boolean disliked;

    public CommentItem(final CommentsInfoItem item) {
        this.item = item;
        this.likeCount = item.getLikeCount();
    }

    public String getCommentId() {
        return item.getCommentId();
    }

    public String getAuthorName() {
        return item.getAuthorName();
    }

    public String getText() {
        return item.getText();
    }

    public String getPublishedAt() {
        return item.getPublishedAt();
    }

    public int getReplyCount() {
        return item.getReplyCount();
    }

    /** The token of the first page of replies, null when there are none. */
    public String getRepliesPage() {
        return item.getRepliesPage();
    }

    /** Whom a reply answers, as the compose dialog names it. */
    public String getReplyTarget() {
        return item.getAuthorName();
    }

    /** The text a reply to this comment starts with. */
    public String getMentionText() {
        return "@" + item.getAuthorName() + " ";
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isDisliked() {
        return disliked;
    }

    /** Liking drops a dislike and the other way round; the count follows the like. */
    public void setLiked(final boolean liked) {
        if (liked != this.liked) {
            likeCount += liked ? 1 : -1;
        }
        this.liked = liked;
        if (liked) {
            disliked = false;
        }
    }

    public void setDisliked(final boolean disliked) {
        if (disliked) {
            setLiked(false);
        }
        this.disliked = disliked;
    }
}

/*
 * Views of comment_item, in the order the replies header passes them.
 */
package databinding;

import android.view.View;

public final class CommentItemBinding {
    public final View heartView;
    public final View contentView;
    public final View likesCountView;
    public final View replyButton;
    public final View publishedTimeView;
    public final View dislikeButton;
    public final View likeButton;
    public final View menuButton;
    public final View commentLayout;
    public final View avatarView;
    public final View authorNameView;

    public CommentItemBinding(final View heartView, final View contentView, final View likesCountView,
                              final View replyButton, final View publishedTimeView, final View dislikeButton,
                              final View likeButton, final View menuButton, final View commentLayout,
                              final View avatarView, final View authorNameView) {
        this.heartView = heartView;
        this.contentView = contentView;
        this.likesCountView = likesCountView;
        this.replyButton = replyButton;
        this.publishedTimeView = publishedTimeView;
        this.dislikeButton = dislikeButton;
        this.likeButton = likeButton;
        this.menuButton = menuButton;
        this.commentLayout = commentLayout;
        this.avatarView = avatarView;
        this.authorNameView = authorNameView;
    }
}

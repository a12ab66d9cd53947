/*
 * Views of comment_item, in the order the replies header passes them: a heart, b content,
 * c likes count, d reply button, e published time, f dislike, g like, h menu, i root, j avatar,
 * k author name.
 */
package databinding;

import android.view.View;

public final class CommentItemBinding {
    public final View a;
    public final View b;
    public final View c;
    public final View d;
    public final View e;
    public final View f;
    public final View g;
    public final View h;
    public final View i;
    public final View j;
    public final View k;

    public CommentItemBinding(final View heartView, final View contentView, final View likesCountView,
                              final View replyButton, final View publishedTimeView, final View dislikeButton,
                              final View likeButton, final View menuButton, final View commentLayout,
                              final View avatarView, final View authorNameView) {
        this.a = heartView;
        this.b = contentView;
        this.c = likesCountView;
        this.d = replyButton;
        this.e = publishedTimeView;
        this.f = dislikeButton;
        this.g = likeButton;
        this.h = menuButton;
        this.i = commentLayout;
        this.j = avatarView;
        this.k = authorNameView;
    }
}

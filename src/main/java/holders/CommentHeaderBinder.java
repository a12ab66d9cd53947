/*
 * Fills the views of one comment: author, avatar, time, text, likes and the like and dislike
 * state; with a callback, its buttons call it.
 */
package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;

import by.renrevex.tuber.R;
import by.renrevex.tuber.views.widget._srt_ImageView;
import by.renrevex.tuber.views.widget._srt_TextView;

import commentinfo.CommentItem;

import de.hdodenhof.circleimageview.CircleImageView;

import helpers.CommentsCallback;
import helpers.ImageLoader;

import imaging.ImageContext;

public final class CommentHeaderBinder {
    public final ImageContext imageContext;
    public _srt_TextView authorNameView;
    public _srt_ImageView heartView;
    public TextView contentView;
    public ImageView likeButton;
    public ImageView dislikeButton;
    public ImageView menuButton;
    public _srt_ImageView replyButton;
    public ConstraintLayout itemRoot;
    public CircleImageView avatarView;
    public _srt_TextView likesCountView;
    public _srt_TextView publishedTimeView;
    /** Opens the replies; rows have it, the replies header does not. */
    public ImageView repliesButton;

    public CommentHeaderBinder(final ImageContext imageContext, final View itemView) {
        this.imageContext = imageContext;
        if (itemView != null) {
            authorNameView = itemView.findViewById(R.id.comment_author_name);
            heartView = itemView.findViewById(R.id.comment_heart);
            contentView = itemView.findViewById(R.id.comment_content);
            likeButton = itemView.findViewById(R.id.comment_like_button);
            dislikeButton = itemView.findViewById(R.id.comment_dislike_button);
            menuButton = itemView.findViewById(R.id.comment_menu_button);
            replyButton = itemView.findViewById(R.id.comment_reply_button);
            itemRoot = (ConstraintLayout) itemView;
            avatarView = itemView.findViewById(R.id.comment_avatar);
            likesCountView = itemView.findViewById(R.id.comment_likes_count);
            publishedTimeView = itemView.findViewById(R.id.comment_published_time);
            repliesButton = itemView.findViewById(R.id.comment_replies_button);
        }
    }

    public void bind(final CommentsCallback<CommentItem> callback, final CommentItem item) {
        if (item == null) {
            return;
        }
        authorNameView.setText(item.getAuthorName());
        contentView.setText(item.getText());
        publishedTimeView.setText(item.getPublishedAt() == null || item.getPublishedAt().length() < 10 ? ""
                : item.getPublishedAt().substring(0, 10));
        likesCountView.setText(String.valueOf(item.getLikeCount()));
        likeButton.setActivated(item.isLiked());
        dislikeButton.setActivated(item.isDisliked());
        ImageLoader.load(R.drawable.placeholder_person, null).into(avatarView, null);
        if (repliesButton != null) {
            repliesButton.setVisibility(item.getReplyCount() > 0 ? View.VISIBLE : View.GONE);
        }
        if (callback == null) {
            return;
        }
        itemRoot.setOnClickListener(v -> callback.onItemClick(item));
        likeButton.setOnClickListener(v -> callback.onLikeClick(item));
        dislikeButton.setOnClickListener(v -> callback.onDislikeClick(item));
        replyButton.setOnClickListener(v -> callback.onReplyClick(item));
        replyButton.setOnLongClickListener(v -> {
            callback.onReplyThreadClick(item);
            return true;
        });
        menuButton.setOnClickListener(v -> {
            final PopupMenu popup = new PopupMenu(v.getContext(), v);
            popup.getMenu().add(R.string.comment_remove);
            popup.setOnMenuItemClickListener(menuItem -> {
                callback.onRemoveClick(item);
                return true;
            });
            popup.show();
        });
        if (repliesButton != null) {
            repliesButton.setOnClickListener(v -> callback.onRepliesClick(item));
        }
    }
}

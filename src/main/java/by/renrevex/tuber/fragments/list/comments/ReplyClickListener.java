/*
 * The send button of a reply written from the comment list: the typed text (the view's tag) goes
 * to the platform as a reply to the comment.
 */
package by.renrevex.tuber.fragments.list.comments;

import android.view.View;

import commentactions.CommentAction;
import commentinfo.CommentItem;

public final class ReplyClickListener implements View.OnClickListener {
    private final CommentsFragment fragment;
    private final CommentItem comment;

    public ReplyClickListener(final CommentsFragment fragment, final CommentItem comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    public void onClick(final View view) {
        if (view.getTag() == null) {
            return;
        }
        final CommentActionHandler handler = new CommentActionHandler(comment, fragment.commentsExtractor,
                CommentsFragment.getReplyUrl(fragment), fragment.commentsHelper);
        fragment.pendingActions.add(handler);
        final CommentAction reply = CommentAction.COMMENT_CREATE_REPLY_MESSAGE;
        reply.setMessage((String) view.getTag());
        reply.setCommentId(comment.getCommentId());
        handler.send(reply);
    }
}

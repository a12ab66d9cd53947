/*
 * Carries out one action on a comment: the platform is told first, and only its answer changes
 * the comment's state and the list (a new comment or reply goes in, a removed one goes out).
 */
package by.renrevex.tuber.fragments.list.comments;

import android.util.Log;

import commentactions.CommentAction;
import commentinfo.CommentItem;

import db.CommentsExtractor;

import helpers.CommentsAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONObject;
import org.pritelix.kju.extractor.comments.CommentsInfoItem;

public final class CommentActionHandler {
    /** The comment acted on, or the comments info a new comment goes to. */
    public final Object target;
    public final CommentsExtractor extractor;
    public final String url;
    public final CommentsAdapter adapter;
    public Disposable disposable;

    public CommentActionHandler(final Object target, final CommentsExtractor extractor, final String url,
                                final CommentsAdapter adapter) {
        this.target = target;
        this.extractor = extractor;
        this.url = url;
        this.adapter = adapter;
    }

    /** Like, dislike, their undoing, or removal of the target comment. */
    public void execute(final CommentAction action) {
        run(action, ((CommentItem) target).getCommentId(), null, null);
    }

    /** A new comment (text and create params on the action) or a reply (text and comment id). */
    public void send(final CommentAction action) {
        run(action, action.getCommentId(), action.getCreateParams(), action.getMessage());
    }

    private void run(final CommentAction action, final String commentId, final String params, final String text) {
        if (extractor == null) {
            return;
        }
        disposable = Single.fromCallable(() -> extractor.act(action.key, commentId, params, text))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> done(action, answer),
                        error -> Log.w("CommentActionHandler", action.key + " failed", error));
    }

    private void done(final CommentAction action, final JSONObject answer) {
        if (target instanceof CommentItem) {
            final CommentItem item = (CommentItem) target;
            switch (action) {
                case COMMENT_LIKE:
                case COMMENT_REMOVE_LIKE:
                    item.setLiked(action == CommentAction.COMMENT_LIKE);
                    break;
                case COMMENT_DISLIKE:
                case COMMENT_REMOVE_DISLIKE:
                    item.setDisliked(action == CommentAction.COMMENT_DISLIKE);
                    break;
                default:
                    break;
            }
        }
        final JSONObject created = answer.optJSONObject("comment");
        if (adapter != null) {
            adapter.onActionDone(action, target, created == null ? null : new CommentItem(new CommentsInfoItem(created)));
        }
    }
}

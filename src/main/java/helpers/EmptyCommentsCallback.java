/*
 * The callback for a user who may not act on comments: every tap on an action only says so.
 */
package helpers;

import android.content.Context;
import android.widget.Toast;

import by.renrevex.tuber.R;

public class EmptyCommentsCallback<T> implements CommentsCallback<T> {
    private final Context context;

    public EmptyCommentsCallback(final Context context) {
        this.context = context;
    }

    private void refuse() {
        Toast.makeText(context, R.string.login_prompt, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLikeClick(final T item) {
        refuse();
    }

    @Override
    public void onDislikeClick(final T item) {
        refuse();
    }

    @Override
    public void onRemoveClick(final T item) {
        refuse();
    }

    @Override
    public void onReplyThreadClick(final T item) {
        refuse();
    }

    @Override
    public void onRepliesClick(final T item) {
        refuse();
    }

    @Override
    public void onReplyClick(final T item) {
        refuse();
    }
}

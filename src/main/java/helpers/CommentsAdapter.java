/*
 * How a finished comment action shows in the list: a like or dislike redraws its row, a removal
 * takes the row out and a new comment or reply goes in first.
 */
package helpers;

import by.renrevex.tuber.fragments.list.comments.CommentListAdapter;

import commentactions.CommentAction;
import commentinfo.CommentItem;

public final class CommentsAdapter {
    public final CommentListAdapter listAdapter;

    public CommentsAdapter(final CommentListAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    public void onActionDone(final CommentAction action, final Object target, final CommentItem created) {
        if (created != null) {
            listAdapter.insertItem(0, created);
        } else if (target instanceof CommentItem) {
            final CommentItem item = (CommentItem) target;
            if (action == CommentAction.COMMENT_REMOVE) {
                listAdapter.removeItem(item);
            } else {
                listAdapter.updateItem(item);
            }
        }
    }
}

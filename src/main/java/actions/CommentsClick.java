/*
 * The emoji button of the live chat: shows or hides the emoji row.
 */
package actions;

import android.view.View;

import by.renrevex.tuber.fragments.list.comments.LiveChatFragment;

public final class CommentsClick implements View.OnClickListener {
    private final LiveChatFragment fragment;

    public CommentsClick(final LiveChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        fragment.emojiContainer.setVisibility(
                fragment.emojiContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}

/*
 * The live chat's view menu: the picked view's token is read from the start.
 */
package actions;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import by.renrevex.tuber.fragments.list.comments.LiveChatFragment;

import livechat.CommentToken;

public final class MenuListener implements PopupMenu.OnMenuItemClickListener {
    private final LiveChatFragment fragment;

    public MenuListener(final LiveChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        for (CommentToken token : fragment.tokenList) {
            if (item.getTitle().toString().equals(token.getTitle())) {
                fragment.commentsToken = token.getCommentsToken();
                fragment.startLoading(true);
            }
        }
        return true;
    }
}

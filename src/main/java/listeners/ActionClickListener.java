/*
 * The replies screen's title-bar icons: the reply icon writes a reply (as a tap on the compose
 * row does, VIP only), the exit icon goes back.
 */
package listeners;

import android.view.View;

import by.renrevex.tuber.R;
import by.renrevex.tuber.fragments.list.comments.SecondCommentsFragment;

public final class ActionClickListener implements View.OnClickListener {
    private final SecondCommentsFragment fragment;

    /** kind 0: the title-bar icons. */
    public ActionClickListener(final int kind, final SecondCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.reply_action_button && fragment.headerBinding != null) {
            fragment.headerBinding.root.performClick();
        } else {
            fragment.onBackPressed();
        }
    }
}

/*
 * Handles a tap on a row of the main feedback screen (kind 3): Telegram opens the write-to-us
 * dialog, Questions shows the questions screen, and the market row opens the app's store page.
 */
package callbacks;

import android.view.View;

import androidx.fragment.app.Fragment;

import by.renrevex.tuber.AccountActivity;
import by.renrevex.tuber.R;
import by.renrevex.tuber.util.DialogWriteFeedback;
import by.renrevex.tuber.util.feedback.FeedbackQuestionFragment;
import feedbacklist.FeedbackItem;

public final class FeedbackClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;

    public FeedbackClickListener(final int kind, final Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        if (!(v.getTag() instanceof FeedbackItem)) {
            return;
        }
        switch (((FeedbackItem) v.getTag()).itemId) {
            case ITEM_ID_TELEGRAM:
                new DialogWriteFeedback().show(fragment.getParentFragmentManager(), "tag");
                break;
            case ITEM_ID_QUESTIONS:
                fragment.getParentFragmentManager().beginTransaction()
                        .replace(R.id.fragment_holder, new FeedbackQuestionFragment())
                        .addToBackStack(null)
                        .commit();
                break;
            case ITEM_ID_UPDATE:
                AccountActivity.openUpdate(fragment.requireContext(), fragment.requireActivity());
                break;
        }
    }
}

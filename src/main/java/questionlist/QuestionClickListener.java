/*
 * A tap on a question row shows or hides its answer.
 */
package questionlist;

import android.view.View;

import by.renrevex.tuber.R;

public final class QuestionClickListener implements View.OnClickListener {
    @Override
    public void onClick(final View v) {
        final View answer = v.findViewById(R.id.feedback_description);
        answer.setVisibility(answer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}

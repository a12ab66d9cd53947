/*
 * Hears the end of the in-app review request: a failed request is told with general_error.
 */
package by.renrevex.tuber;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

public final class ReviewCompleteListener implements OnCompleteListener<ReviewInfo> {
    public final Context context;

    public ReviewCompleteListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(final Task<ReviewInfo> task) {
        if (!task.isSuccessful()) {
            Toast.makeText(context, R.string.general_error, Toast.LENGTH_LONG).show();
        }
    }
}

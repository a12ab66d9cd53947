/*
 * Once a review flow is granted, shows it over the activity.
 */
package reviewflow;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public final class LaunchReviewListener implements OnSuccessListener<ReviewInfo> {
    public final Context context;
    public final ReviewManager manager;
    public final Activity activity;

    public LaunchReviewListener(final Context context, final ReviewManager manager, final Activity activity) {
        this.context = context;
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onSuccess(final ReviewInfo info) {
        manager.launchReviewFlow(activity, info);
    }
}

/*
 * Stand-in for the Play In-App Review service (com.google.android.play:review needs Play services'
 * tasks, which are not served here). Like the library's own FakeReviewManager, it hands out a
 * review flow at once and "shows" it without any screen.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public final class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return Task.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(final Activity activity, final ReviewInfo info) {
        return Task.forResult(null);
    }
}

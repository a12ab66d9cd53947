/*
 * Stand-in for the Play In-App Review library's ReviewManagerFactory.
 */
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(final Context context) {
        return new ReviewManager();
    }
}

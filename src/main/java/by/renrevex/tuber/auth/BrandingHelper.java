package by.renrevex.tuber.auth;

import android.app.Activity;

public final class BrandingHelper {
    public static void applyToolbar(Activity activity) {
        if (activity == null) return;
        try {
            // Null activity is a no-op, and any failure while setting the title is swallowed.
            activity.setTitle("YT Premium");
        } catch (Throwable ignored) {}
    }
}

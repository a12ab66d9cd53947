/*
 * Stand-in for Google's User Messaging Platform (consent SDK, not served here). No consent
 * information is ever loaded, so, as the SDK does then, the privacy-options form is reported
 * dismissed with an error at once; privacyOptionsShown counts the requests.
 */
package com.google.android.ump;

import android.app.Activity;

public final class UserMessagingPlatform {
    public static int privacyOptionsShown;

    private UserMessagingPlatform() {
    }

    public static void showPrivacyOptionsForm(final Activity activity,
                                              final ConsentForm.OnConsentFormDismissedListener listener) {
        privacyOptionsShown++;
        listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not available."));
    }
}

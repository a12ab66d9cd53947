/*
 * Stand-in for Google's User Messaging Platform (consent SDK, not served here): a consent form.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}

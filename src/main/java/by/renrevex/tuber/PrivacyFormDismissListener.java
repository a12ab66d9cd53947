/*
 * Hears the privacy-options form close; a form error is only logged.
 */
package by.renrevex.tuber;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class PrivacyFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    @Override
    public void onConsentFormDismissed(final FormError formError) {
        if (formError != null) {
            Log.w("UserMessagingPlatform", formError.getMessage());
        }
    }
}

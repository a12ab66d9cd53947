/*
 * Hands a text to an app of the user's choice (the debug dialog's reports).
 */
package by.renrevex.tuber;

import android.app.Activity;
import android.content.Intent;

public final class DialogUtils {
    public static final String tag = "DialogUtils";

    private DialogUtils() {
    }

    public static void sendText(final Activity activity, final String text) {
        final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, null));
    }
}

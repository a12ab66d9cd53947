/*
 * Shares the app's store link as text, to the given app's package or, with null, through the
 * system's chooser.
 */
package share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import by.renrevex.tuber.R;

public final class ShareHelper {
    private ShareHelper() {
    }

    public static void share(final Context context, final String packageName) {
        final Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text));
        if (packageName != null) {
            send.setPackage(packageName);
            try {
                context.startActivity(send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            } catch (ActivityNotFoundException e) {
                send.setPackage(null);
            }
        }
        context.startActivity(Intent.createChooser(send, context.getString(R.string.shareapplication))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

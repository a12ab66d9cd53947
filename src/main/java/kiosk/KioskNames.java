/*
 * The label shown for a kiosk id, in the app's language.
 */
package kiosk;

import android.content.Context;

import by.renrevex.tuber.R;

public final class KioskNames {
    private KioskNames() {
    }

    public static String resolve(final Context context, final String kioskId) {
        switch (kioskId) {
            case "Trending":
                return context.getString(R.string.kiosk_trending);
            case "Most liked":
                return context.getString(R.string.kiosk_most_liked);
            case "Recommended":
                return context.getString(R.string.kiosk_recommended);
            case "Live":
                return context.getString(R.string.kiosk_live);
            case "History":
                return context.getString(R.string.kiosk_history);
            case "Shorts":
                return context.getString(R.string.kiosk_shorts);
            default:
                return kioskId;
        }
    }
}

/*
 * Remembers the outcome of the rating dialog: key_rated is true after a five-star rating.
 */
package rating;

import android.content.Context;

import androidx.preference.PreferenceManager;

public final class RatePrefs {
    private RatePrefs() {
    }

    public static void saveRated(final Context context, final boolean rated) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_rated", rated).apply();
    }
}

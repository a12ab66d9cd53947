/*
 * Reads the current session from the start time MainActivity stores.
 */
package session;

import android.content.Context;

import androidx.preference.PreferenceManager;

public final class SessionManager {
    private SessionManager() {
    }

    public static SessionSnapshot get(Context context) {
        return new SessionSnapshot(PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("key_new_session_last_start_time", 0));
    }
}

/*
 * The sign-in state of the account screen: Loading while a stored session is being restored,
 * LoggedIn with the signed-in profile, and LogoutRequest when the user asked to sign out.
 */
package state;

import android.content.Context;

import androidx.preference.PreferenceManager;

import account.Profile;

public abstract class AuthEvent {
    public static final class Loading extends AuthEvent {
    }

    public static final class LoggedIn extends AuthEvent {
        public final Profile profile;

        public LoggedIn(final Profile profile) {
            this.profile = profile;
        }
    }

    public static final class LogoutRequest extends AuthEvent {
        public final boolean userAsked;

        public LogoutRequest(final boolean userAsked) {
            this.userAsked = userAsked;
        }
    }

    /** Forgets the stored session; reason tells why (17: the user chose log out). */
    public static void signOut(final Context context, final int reason) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("key_auth2").remove("key_user_item").putInt("key_logout_reason", reason).apply();
    }
}

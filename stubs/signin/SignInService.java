/*
 * Stand-in for the platform's account sign-in service, which can't be had here: it knows no
 * account, so every sign-in request ends without a profile.
 */
package signin;

import android.content.Context;

import account.Profile;

public final class SignInService {
    private SignInService() {
    }

    /** The signed-in profile, or null when nobody could be signed in. */
    public static Profile signIn(final Context context) {
        return null;
    }
}

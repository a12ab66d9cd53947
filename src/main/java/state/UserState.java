/*
 * The signed-in state of the app's account.
 */
package state;

import user.UserItem;

public abstract class UserState {
    public static final class LoggedIn extends UserState {
        public final UserItem user;

        public LoggedIn(UserItem user) {
            this.user = user;
        }
    }

    public static final class LoggedOut extends UserState {
        /** True when a stored login could not be restored. */
        public final boolean expired;

        public LoggedOut(boolean expired) {
            this.expired = expired;
        }
    }
}

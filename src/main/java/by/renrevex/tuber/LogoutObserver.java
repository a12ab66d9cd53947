/*
 * On a logout request, forgets the stored login and shows the signed-out state.
 */
package by.renrevex.tuber;

import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;

import state.UserState;
import state.VipStateHolder;

public final class LogoutObserver implements Observer<Boolean> {
    private final MainActivity activity;

    public LogoutObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean logout) {
        if (!Boolean.TRUE.equals(logout)) return;
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .remove("key_auth2").remove("key_user_item").apply();
        VipStateHolder.userState.setValue(new UserState.LoggedOut(false));
    }
}

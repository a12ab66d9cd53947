/*
 * Takes a restored login (LoginSessionLoader) as the app's user state.
 */
package by.renrevex.tuber;

import androidx.lifecycle.Observer;

import state.UserState;
import state.VipStateHolder;

public final class LoginObserver implements Observer<UserState> {
    public LoginObserver(MainActivity activity) {
    }

    @Override
    public void onChanged(UserState state) {
        if (state != null) VipStateHolder.userState.setValue(state);
    }
}

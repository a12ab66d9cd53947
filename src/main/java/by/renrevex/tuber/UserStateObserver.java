/*
 * Shows the account state on MainActivity's avatar button.
 */
package by.renrevex.tuber;

import androidx.lifecycle.Observer;

import state.UserState;

public final class UserStateObserver implements Observer<UserState> {
    private final MainActivity activity;

    public UserStateObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(UserState state) {
        if (state instanceof UserState.LoggedIn) {
            activity.contentBinding.avatarButton.setContentDescription(((UserState.LoggedIn) state).user.name);
        } else {
            activity.contentBinding.avatarButton.setContentDescription(null);
            activity.contentBinding.avatarButton.setImageResource(R.drawable.folder_files);
        }
    }
}

/*
 * Shows the signed-in profile's name and avatar and offers logout or an account switch from a
 * popup. onCreateView inflates the layout and finds the two views. onViewCreated first fills them
 * from the current value of VipStateHolder.state, then registers an observer so that later LoggedIn events refresh
 * them. Tapping either view opens a two-item popup: one item signs out and posts a LogoutRequest,
 * and the other calls FragmentNavigator.switchAccount.
 */
package by.renrevex.tuber.local.account;

import state.AuthEvent;
import state.VipStateHolder;

import helpers.FragmentNavigator;
import helpers.ImageLoader;

import account.Profile;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import by.renrevex.tuber.MainActivity;
import by.renrevex.tuber.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccFragment extends Fragment {

    public TextView title;
    public CircleImageView avatar;
    public Observer<AuthEvent> observer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_info, container, false);
        avatar = view.findViewById(R.id.avatar);
        title = view.findViewById(R.id.title);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        MutableLiveData<AuthEvent> stateLive = VipStateHolder.state;
        // The value already held is applied at once, so the views are filled before any new event
        // arrives; a null or non-LoggedIn value leaves them unchanged.
        AuthEvent initialState = stateLive.getValue();

        if (initialState instanceof AuthEvent.LoggedIn) {

            Profile profile = ((AuthEvent.LoggedIn) initialState).profile;

            // Here only a non-null profile is needed; its name or avatar URL may still be null.
            if (profile != null) {
                title.setText(profile.getName());
                ImageLoader.load(R.drawable.placeholder_channel, profile.getAvatarUrl()).into(avatar, null);
            }
        }

        observer = new Observer<AuthEvent>() {
            @Override
            public void onChanged(AuthEvent event) {

                if (event instanceof AuthEvent.LoggedIn) {
                    Profile profile = ((AuthEvent.LoggedIn) event).profile;

                    // An update is stricter than the first fill and applies only when the profile,
                    // its avatar URL and its name are all present, so a partial profile keeps the
                    // previous display.
                    if (profile != null && profile.getAvatarUrl() != null && profile.getName() != null) {
                        title.setText(profile.getName());
                        ImageLoader.load(R.drawable.placeholder_channel, profile.getAvatarUrl()).into(avatar, null);
                    }
                }
            }
        };

        stateLive.observe(getViewLifecycleOwner(), observer);


        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(AccFragment.this.requireContext(), v, Gravity.NO_GRAVITY);
                // Item ids 0 and 1 are the values the switch in the menu handler dispatches on.
                popup.getMenu().add(0, 0, 0, R.string.logout);
                popup.getMenu().add(0, 1, 0, R.string.switch_account_chooser_sa);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        switch (id) {
                            case 0:
                                // Logout clears the static MainActivity.changingConfigurations
                                // flag, calls signOut with 17 and then posts a LogoutRequest
                                // carrying true to the shared state, in that order.
                                MainActivity.changingConfigurations = false;
                                AuthEvent.signOut(AccFragment.this.requireContext(), 17);
                                VipStateHolder.state.postValue(new AuthEvent.LogoutRequest(true));
                                break;
                            case 1:
                                FragmentNavigator.switchAccount(AccFragment.this.requireActivity(), false);
                                break;
                        }
                        // Returns true for every item, so ids other than 0 and 1 are consumed
                        // without any action.
                        return true;
                    }

                });
                popup.show();
            }
        };

        // Both views share one handler, so a tap on either one builds the same popup.
        title.setOnClickListener(listener);
        avatar.setOnClickListener(listener);
    }
}

/*
 * A screen that needs a signed-in account and shows a prompt instead: each subclass fills in the
 * prompt's title, message and icon. The sign-in button asks the sign-in service; a profile it
 * returns becomes the app's signed-in state, and onSignInReturned runs either way.
 */
package by.renrevex.tuber.local.noauthsignin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import account.Profile;
import by.renrevex.tuber.R;
import signin.SignInService;
import state.AuthEvent;
import state.VipStateHolder;

public abstract class SignInFragment extends Fragment {
    public Prompt prompt;
    public boolean returnedFromSignIn;

    public abstract void showSignInPrompt();

    public void onSignInReturned() {
        returnedFromSignIn = true;
    }

    public AppCompatActivity requireHostActivity() {
        return (AppCompatActivity) requireActivity();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_in_prompt, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        prompt = new Prompt(view);
        showSignInPrompt();
        view.findViewById(R.id.sign_in_button).setOnClickListener(v -> {
            final Profile profile = SignInService.signIn(requireContext());
            if (profile != null) {
                VipStateHolder.state.setValue(new AuthEvent.LoggedIn(profile));
            }
            onSignInReturned();
        });
    }

    /** The prompt's views. */
    public static final class Prompt {
        public final Context context;
        private final View root;

        Prompt(final View root) {
            this.root = root;
            this.context = root.getContext();
        }

        public void show(final String title, final String message, final Drawable icon) {
            ((TextView) root.findViewById(R.id.sign_in_title)).setText(title);
            ((TextView) root.findViewById(R.id.sign_in_message)).setText(message);
            ((ImageView) root.findViewById(R.id.sign_in_icon)).setImageDrawable(icon);
        }
    }
}

/*
 * Supplies the library title, message and icon to the shared sign-in prompt. On return from
 * sign-in it sets returnedFromSignIn and, only when the account state is signed in, pops the host's
 * back stack.
 */
package by.renrevex.tuber.local.noauthsignin;

import state.AuthEvent;

import state.VipStateHolder;

import by.renrevex.tuber.R;

public class SignInLibraryFragment extends SignInFragment {
    @Override
    public final void showSignInPrompt() {
        prompt.show(
                prompt.context.getString(R.string.library),
                prompt.context.getString(R.string.library_prompt_message),
                prompt.context.getResources().getDrawable(R.drawable.ic_collections_bookmark)
        );
    }

    @Override
    public final void onSignInReturned() {
        returnedFromSignIn = true;
        if (VipStateHolder.state.getValue() instanceof AuthEvent.LoggedIn){
            requireHostActivity().getSupportFragmentManager().popBackStack();
        }
    }
}

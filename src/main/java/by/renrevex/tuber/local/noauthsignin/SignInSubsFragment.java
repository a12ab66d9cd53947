/*
 * Fills the shared sign-in prompt with the subscriptions title, message and icon, and keeps the
 * inherited handling for the return from sign-in.
 */
package by.renrevex.tuber.local.noauthsignin;

import by.renrevex.tuber.R;

public class SignInSubsFragment extends SignInFragment {
    @Override
    public final void showSignInPrompt() {
        prompt.show(
                prompt.context.getString(R.string.subscriptions),
                prompt.context.getString(R.string.subs_prompt_message),
                prompt.context.getResources().getDrawable(R.drawable.ic_subscriptions)
        );
    }
}

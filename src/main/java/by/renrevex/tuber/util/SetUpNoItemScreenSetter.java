/*
 * Wires the sign-up and logout buttons on a given root view to the listeners passed in, and forces
 * the logout button visible.
 */
package by.renrevex.tuber.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import by.renrevex.tuber.R;

public class SetUpNoItemScreenSetter {
    protected View.OnClickListener signUpListener;
    protected View signUpButton;
    protected View logoutButton;
    protected Context context;
    private View rootView;
    private Activity activity;
    public SetUpNoItemScreenSetter(Activity activity, Context context, View rootView, View.OnClickListener signUpListener, View.OnClickListener signOutListener) {
        this.activity = activity;
        this.context = context;
        this.rootView = rootView;
        this.signUpListener = signUpListener;
        // Both ids must exist in rootView; if either lookup returns null, the following
        // setVisibility or setOnClickListener call throws a NullPointerException.
        signUpButton = rootView.findViewById(R.id._srt_signup_btn);
        logoutButton = rootView.findViewById(R.id._srt_logaut_btn);
        logoutButton.setVisibility(View.VISIBLE);
        // The same sign-up listener is also kept in a protected field, so subclasses can reuse it.
        signUpButton.setOnClickListener(signUpListener);
        logoutButton.setOnClickListener(signOutListener);
    }

}

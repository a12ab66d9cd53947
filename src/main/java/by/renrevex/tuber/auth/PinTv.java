/*
 * Keyboard and D-pad handling for the PIN overlay, on phones and on TVs.
 */
package by.renrevex.tuber.auth;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

public final class PinTv {
    private PinTv() {}

    /** The window resizes above the soft keyboard, so the field and the button stay in view. */
    public static void prepareWindowForKeyboard(Activity activity) {
        if (activity == null || activity.getWindow() == null) return;
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static boolean isTvLike(Activity activity) {
        UiModeManager ui = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
        if (ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) return true;
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /**
     * The field takes the focus; D-pad down goes to the button. On a TV, OK on the field opens the
     * keyboard (remotes give no touch that would).
     */
    public static void setupPin(Activity activity, final EditText input, Button button) {
        if (button.getId() == View.NO_ID) button.setId(View.generateViewId());
        input.setNextFocusDownId(button.getId());
        if (isTvLike(activity)) {
            input.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    showKeyboard(input);
                }
            });
            input.requestFocus();
        } else {
            showKeyboard(input);
        }
    }

    public static void showKeyboard(final EditText input) {
        if (input == null) return;
        input.requestFocus();
        input.post(new Runnable() {
            @Override public void run() {
                InputMethodManager imm = (InputMethodManager)
                        input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}

package by.renrevex.tuber.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class PinLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // This must come before super.onCreate and any content. A failure here is ignored,
            // leaving the default window.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Throwable ignored) {}
        super.onCreate(savedInstanceState);
        PinGuard.ensureInstalled(this);
        if (PinGate.ensureOrFinish(this)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PinTv.prepareWindowForKeyboard(this);
        // Closes this screen once a session becomes valid, for example after the post-activation
        // recreate.
        if (PinSession.isValid(this)) {
            finish();
        }
    }
}

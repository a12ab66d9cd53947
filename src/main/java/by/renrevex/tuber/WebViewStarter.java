/*
 * Told when the WebView start's pot request completes: closes the wait dialog shown for it.
 */
package by.renrevex.tuber;

import androidx.fragment.app.DialogFragment;

import by.renrevex.tuber.pot.PotApi;

public final class WebViewStarter implements PotApi.PotCallback {
    private final DialogFragment wait;

    public WebViewStarter(Object owner, DialogFragment wait) {
        this.wait = wait;
    }

    @Override
    public void onComplete() {
        if (wait != null && wait.isAdded()) wait.dismissAllowingStateLoss();
    }
}

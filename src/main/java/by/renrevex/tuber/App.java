/*
 * The Application: the process-wide instance, the pot manager and the WebView holder. It installs
 * the PIN licence guard at process start, so MainActivity is gated from its first resume.
 */
package by.renrevex.tuber;

import android.app.Application;
import android.webkit.WebView;

import by.renrevex.tuber.auth.PinGuard;
import by.renrevex.tuber.pot.PotApi;
import by.renrevex.tuber.pot.PotManager;

public class App extends Application {
    public static App instance;
    public static PotManager potManager;
    public static int resetState;

    public WebView webViewHolder;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        potManager = new PotManager(null, null);
        PinGuard.ensureInstalled(this);
    }

    /** Creates the WebView holder once, then sends a pot request whose completion goes to starter. */
    public void startWebView(int reason, PotApi.PotCallback starter, boolean force, boolean silent) {
        if (webViewHolder == null) webViewHolder = new WebView(this);
        refreshPot(reason, starter, force, silent);
    }

    public void refreshPot(int reason, PotApi.PotCallback callback, boolean force, boolean silent) {
        potManager.request(reason, callback, force, silent);
    }
}

/*
 * Runs pot requests: each request is handed to the main thread and its callback told when it is
 * done. The token minting itself (the platform's script in a WebView) is not in the tree, so a
 * request completes at once. startTask sends the first request for the requester; callers post it
 * to the container.
 */
package by.renrevex.tuber.pot;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class PotManager {
    public boolean started;
    public final View container;
    public final Runnable startTask;

    private final Handler main = new Handler(Looper.getMainLooper());

    public PotManager(View container, final PotApi.PotCallback requester) {
        this.container = container;
        this.startTask = new Runnable() {
            @Override public void run() {
                request(0, requester, false, true);
            }
        };
    }

    public void request(int reason, final PotApi.PotCallback callback, boolean force, boolean silent) {
        if (callback == null) return;
        main.post(new Runnable() {
            @Override public void run() {
                callback.onComplete();
            }
        });
    }
}

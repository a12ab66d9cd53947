/*
 * Reports once a minute how long the current session has run.
 */
package session;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public final class SessionMonitor extends SessionMonitorBase {
    private static final Timer TIMER = new Timer("session-monitor", true);
    private final LogCallback callback;
    private final long startTime = System.currentTimeMillis();

    public SessionMonitor(Context context, LogCallback callback) {
        this.callback = callback;
    }

    public void start() {
        task = new TimerTask() {
            @Override
            public void run() {
                callback.onEvent("session " + (System.currentTimeMillis() - startTime) / 60000 + " min");
            }
        };
        TIMER.schedule(task, 60000L, 60000L);
    }
}

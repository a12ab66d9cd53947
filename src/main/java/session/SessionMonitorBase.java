/*
 * A repeating check that runs while a session lasts; its task is cancelled when the session ends.
 */
package session;

import java.util.TimerTask;

public abstract class SessionMonitorBase {
    public TimerTask task;

    public interface LogCallback {
        void onEvent(String event);
    }
}

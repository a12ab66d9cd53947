/*
 * The current session: active for six hours after it started.
 */
package session;

public final class SessionSnapshot {
    static final long LENGTH = 1000L * 60 * 60 * 6;
    public final long startTime;

    public SessionSnapshot(long startTime) {
        this.startTime = startTime;
    }

    public boolean isActive() {
        return startTime > 0 && System.currentTimeMillis() - startTime < LENGTH;
    }
}

/*
 * Posted when the last back-stack entry is left and MainActivity finishes.
 */
package state;

public final class ExitEvent {
    public boolean handled;
    public boolean canceled;
    public boolean restored;
    public long timestamp;
}

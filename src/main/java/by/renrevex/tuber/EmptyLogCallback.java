/*
 * Supplies a SessionMonitorBase log callback that ignores every event.
 */
package by.renrevex.tuber;

import session.SessionMonitorBase;

public final class EmptyLogCallback implements SessionMonitorBase.LogCallback {
    @Override
    public final void onEvent(String data) {
    }
}

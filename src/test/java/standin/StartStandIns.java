/*
 * Surefire listener: starts the stand-in servers before any test runs, so no test reaches an
 * outside server.
 */
package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public final class StartStandIns extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StandIns.start();
    }
}

/*
 * Starts the stand-in servers once per JVM and points the app's settings (Java system properties)
 * at them. The tests (through the surefire listener) and the start harness call start(); each
 * stand-in server gets its line here.
 */
package standin;

import java.io.IOException;

public final class StandIns {
    private StandIns() {
    }

    public static synchronized void start() throws IOException {
        if (System.getProperty("tuber.licence.url") == null) {
            System.setProperty("tuber.licence.url", LicenceServer.start());
        }
        if (System.getProperty("tuber.feedback.url") == null) {
            System.setProperty("tuber.feedback.url", FeedbackServer.start());
        }
        if (System.getProperty("tuber.update.url") == null) {
            System.setProperty("tuber.update.url", StorePageServer.start());
        }
        if (System.getProperty(platformstub.PlatformServer.PROPERTY) == null) {
            platformstub.PlatformServer.start();
        }
    }
}

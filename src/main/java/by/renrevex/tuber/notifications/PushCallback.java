/*
 * Releases the waiting doWork when the load ends, with a page or with an error; doWork passes one
 * instance to both result consumers.
 */
package by.renrevex.tuber.notifications;

import java.util.concurrent.CountDownLatch;

public final class PushCallback{
    private final CountDownLatch latch;

    public PushCallback(final CountDownLatch latch) {
        this.latch = latch;
    }

    public void done() {
        latch.countDown();
    }
}

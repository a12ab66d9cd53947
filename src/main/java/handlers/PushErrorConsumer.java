/*
 * Logs a push worker's failed load and releases the waiting worker.
 */
package handlers;

import android.util.Log;

import by.renrevex.tuber.notifications.PushCallback;
import io.reactivex.rxjava3.functions.Consumer;

public class PushErrorConsumer implements Consumer<Throwable> {
    private final PushCallback callback;

    public PushErrorConsumer(final PushCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(final Throwable error) {
        Log.e("PushWorker", "Could not load the feed", error);
        callback.done();
    }
}

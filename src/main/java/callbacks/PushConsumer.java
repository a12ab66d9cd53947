/*
 * Hands a push worker's loaded page to its processResult, then releases the waiting worker.
 */
package callbacks;

import by.renrevex.tuber.notifications.PushCallback;
import by.renrevex.tuber.notifications.PushWorker;
import io.reactivex.rxjava3.functions.Consumer;

public class PushConsumer implements Consumer<Object> {
    private final PushWorker<?> worker;
    private final PushCallback callback;

    public PushConsumer(final PushWorker<?> worker, final PushCallback callback) {
        this.worker = worker;
        this.callback = callback;
    }

    @Override
    public void accept(final Object result) {
        worker.processResult(result);
        callback.done();
    }
}

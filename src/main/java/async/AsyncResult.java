/*
 * A single result computed by a task: runOn picks the thread the task runs on, deliverOn the
 * thread the result reaches the observer on.
 */
package async;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;

import java.util.concurrent.Callable;

public class AsyncResult<T> extends Single<T> {
    private final Single<T> source;

    public AsyncResult(Callable<? extends T> task) {
        this(Single.fromCallable(task));
    }

    public AsyncResult(Single<T> source) {
        this.source = source;
    }

    public AsyncResult<T> runOn(Scheduler scheduler) {
        return new AsyncResult<>(source.subscribeOn(scheduler));
    }

    public AsyncResult<T> deliverOn(Scheduler scheduler) {
        return new AsyncResult<>(source.observeOn(scheduler));
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }
}

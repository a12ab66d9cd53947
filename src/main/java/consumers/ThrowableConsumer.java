/*
 * Logs the error of a background task whose failure the screen need not show; the number says
 * which task.
 */
package consumers;

import android.util.Log;

import io.reactivex.rxjava3.functions.Consumer;

public final class ThrowableConsumer implements Consumer<Throwable> {
    private final int task;

    public ThrowableConsumer(final int task) {
        this.task = task;
    }

    @Override
    public void accept(final Throwable error) {
        Log.w("Task" + task, "failed", error);
    }
}

/*
 * Logs a failed background task under the code of the place that started it.
 */
package errorhandling;

import android.util.Log;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorConsumer implements Consumer<Throwable> {
    private final int code;

    public ErrorConsumer(int code) {
        this.code = code;
    }

    @Override
    public void accept(Throwable throwable) {
        Log.w("ErrorConsumer", "task " + code + " failed", throwable);
    }
}

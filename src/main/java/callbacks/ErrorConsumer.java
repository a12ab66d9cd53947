/*
 * Logs an error of a background load that has nothing else to show.
 */
package callbacks;

import android.util.Log;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorConsumer implements Consumer<Throwable> {
    private final int source;

    /** source: which load failed, in the log line. */
    public ErrorConsumer(final int source) {
        this.source = source;
    }

    @Override
    public void accept(final Throwable error) {
        Log.w("ErrorConsumer", "load " + source + " failed", error);
    }
}

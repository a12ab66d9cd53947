/*
 * Logs a failed background load; the code says which load it was.
 */
package errors;

import android.util.Log;

import io.reactivex.rxjava3.functions.Consumer;

public class ErrorHandler implements Consumer<Throwable> {
    private final int code;

    /** 5: a channel's description. */
    public ErrorHandler(final int code) {
        this.code = code;
    }

    @Override
    public void accept(final Throwable error) {
        Log.e("ErrorHandler", "Load " + code + " failed", error);
    }
}

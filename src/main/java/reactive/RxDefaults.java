/*
 * The default error handler of the app's event subscriptions.
 */
package reactive;

import android.util.Log;

import io.reactivex.rxjava3.functions.Consumer;

public final class RxDefaults {
    public static final ErrorHandler ERROR_HANDLER = new ErrorHandler();

    private RxDefaults() {
    }

    public static final class ErrorHandler implements Consumer<Throwable> {
        @Override
        public void accept(Throwable throwable) {
            Log.w("RxDefaults", "event stream failed", throwable);
        }
    }
}

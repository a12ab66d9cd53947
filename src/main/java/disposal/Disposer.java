/*
 * Disposes a subscription unless it is already disposed.
 */
package disposal;

import io.reactivex.rxjava3.disposables.Disposable;

public final class Disposer {
    private Disposer() {
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}

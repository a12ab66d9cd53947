/*
 * The subscriptions MainActivity disposes in onDestroy.
 */
package user;

import io.reactivex.rxjava3.disposables.Disposable;

public final class DisposableHolder {
    public Disposable userDisposable;
    public Disposable extraDisposable;
}

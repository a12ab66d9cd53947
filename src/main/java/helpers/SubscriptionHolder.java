/*
 * A subscription that MainActivity disposes in onDestroy.
 */
package helpers;

import io.reactivex.rxjava3.disposables.Disposable;

public final class SubscriptionHolder {
    public Disposable disposable;
}

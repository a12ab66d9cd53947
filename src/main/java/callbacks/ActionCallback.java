/*
 * Logs a failed background action of a screen; the number says which action.
 */
package callbacks;

import android.util.Log;

import androidx.fragment.app.Fragment;

import io.reactivex.rxjava3.functions.Consumer;

public final class ActionCallback implements Consumer<Throwable> {
    private final int action;
    private final Fragment fragment;

    public ActionCallback(final int action, final Fragment fragment) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void accept(final Throwable error) {
        Log.w("Action" + action, fragment.getClass().getSimpleName() + " failed", error);
    }
}

/*
 * Logs the install referrer the home feed's check found; the number says which check.
 */
package tasks;

import android.util.Log;

import by.renrevex.tuber.fragments.list.home.HomeFragment;

import io.reactivex.rxjava3.functions.Consumer;

public final class ReferrerSuccessHandler implements Consumer<String> {
    private final int task;
    private final HomeFragment fragment;

    public ReferrerSuccessHandler(final int task, final HomeFragment fragment) {
        this.task = task;
        this.fragment = fragment;
    }

    @Override
    public void accept(final String referrer) {
        Log.i("Referrer" + task, fragment.logTag + " installed from " + referrer);
    }
}

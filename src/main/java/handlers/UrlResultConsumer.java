/*
 * Logs how many videos a prefetch loaded; the number says which prefetch.
 */
package handlers;

import android.util.Log;

import java.util.List;

import io.reactivex.rxjava3.functions.Consumer;

public final class UrlResultConsumer implements Consumer<List<?>> {
    private final int task;

    public UrlResultConsumer(final int task) {
        this.task = task;
    }

    @Override
    public void accept(final List<?> loaded) {
        Log.d("Prefetch" + task, loaded.size() + " loaded");
    }
}

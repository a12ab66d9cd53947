/*
 * Saves and restores BaseFragment's useAsFrontPage under a class-prefixed key; the helpers of the
 * subclasses chain to it.
 */
package by.renrevex.tuber;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment$$Icepick<T extends BaseFragment> extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

    private static final Injector.Helper H = new Injector.Helper("by.renrevex.tuber.BaseFragment$$Icepick.", BUNDLERS);

    public void restore(T target, Bundle state) {
        if (state == null) {
            return;
        }
        target.useAsFrontPage = H.getBoolean(state, "useAsFrontPage");
        super.restore(target, state);
    }

    public void save(T target, Bundle state) {
        super.save(target, state);
        H.putBoolean(state, "useAsFrontPage", target.useAsFrontPage);
    }
}

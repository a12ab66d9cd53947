/*
 * Saves and restores DescriptionFragment's payloadKey under a class-prefixed key, chaining to
 * BaseFragment's generated helper. Restore ignores a null bundle. Save calls the parent first,
 * while restore calls it last.
 */
package by.renrevex.tuber.fragments.detail;

import android.os.Bundle;

import by.renrevex.tuber.BaseFragment$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class DescriptionFragment$$Icepick<T extends by.renrevex.tuber.fragments.detail.DescriptionFragment> extends BaseFragment$$Icepick<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

    private static final Injector.Helper H = new Injector.Helper("by.renrevex.tuber.fragments.detail.DescriptionFragment$$Icepick.", BUNDLERS);

    public void restore(T target, Bundle state) {
        if (state == null) {
            return;
        }
        target.payloadKey = H.getString(state, "payloadKey");
        super.restore(target, state);
    }

    public void save(T target, Bundle state) {
        super.save(target, state);
        H.putString(state, "payloadKey", target.payloadKey == null ? null : target.payloadKey.toString());
    }
}

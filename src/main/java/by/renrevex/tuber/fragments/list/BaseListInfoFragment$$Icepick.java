/*
 * Saves and restores BaseListInfoFragment's serviceId, url and name under class-prefixed keys,
 * chaining to BaseFragment's helper.
 */
package by.renrevex.tuber.fragments.list;

import android.os.Bundle;

import by.renrevex.tuber.BaseFragment$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class BaseListInfoFragment$$Icepick<T extends BaseListInfoFragment> extends BaseFragment$$Icepick<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

    private static final Injector.Helper H = new Injector.Helper("by.renrevex.tuber.fragments.list.BaseListInfoFragment$$Icepick.", BUNDLERS);

    public void restore(T target, Bundle state) {
        if (state == null) {
            return;
        }
        target.serviceId = H.getInt(state, "serviceId");
        target.url = H.getString(state, "url");
        target.name = H.getString(state, "name");
        super.restore(target, state);
    }

    public void save(T target, Bundle state) {
        super.save(target, state);
        H.putInt(state, "serviceId", target.serviceId);
        H.putString(state, "url", target.url);
        H.putString(state, "name", target.name);
    }
}

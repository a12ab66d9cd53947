/*
 * Saves and restores ChannelDescriptionFragment's descriptionInfo as a Serializable under a key
 * prefixed with this class's name, and chains to BaseFragment$$Icepick for the base fields.
 * restore does nothing when the bundle is null. save writes the base state first, while restore
 * reads its own field before calling super.
 */
package by.renrevex.tuber.fragments.list.channel;

import android.os.Bundle;

import by.renrevex.tuber.BaseFragment$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

import org.pritelix.kju.extractor.channel.ChannelDescriptionInfo;

public class ChannelDescriptionFragment$$Icepick<T extends ChannelDescriptionFragment> extends BaseFragment$$Icepick<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

    private static final Injector.Helper H = new Injector.Helper("by.renrevex.tuber.fragments.list.channel.ChannelDescriptionFragment$$Icepick.", BUNDLERS);
    @Override public void restore(T target, Bundle state) {
        if (state == null) {
            return;
        }
        target.descriptionInfo = (ChannelDescriptionInfo) H.getSerializable(state, "descriptionInfo");
        super.restore(target, state);
    }

    @Override public void save(T target, Bundle state) {
        super.save(target, state);
        H.putSerializable(state, "descriptionInfo", target.descriptionInfo);
    }
}

/*
 * Channel fragment whose loadResult passes serviceId, url and forceReload to
 * ExtractorHelper.loadChannel, with two null arguments.
 */
package by.renrevex.tuber.fragments.list.channel;

import helpers.ExtractorHelper;

import io.reactivex.rxjava3.core.Single;

public class BlChannelFragment extends ChannelFragment {
    @Override
    public final Single loadResult(boolean forceReload) {
        return ExtractorHelper.loadChannel(serviceId, url, forceReload, null, null);
    }
}

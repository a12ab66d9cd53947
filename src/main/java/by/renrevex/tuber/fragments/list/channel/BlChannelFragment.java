/*
 * Channel fragment whose loadResult passes serviceId, url and forceReload to
 * ExtractorHelper.loadChannel, with two null arguments.
 */
package by.renrevex.tuber.fragments.list.channel;

import extraction.ExtractorHelper;

import rxcore.AsyncResult;

public class BlChannelFragment extends ChannelFragment {
    @Override
    public final AsyncResult loadResult(boolean forceReload) {
        return ExtractorHelper.loadChannel(serviceId, url, forceReload, null, null);
    }
}

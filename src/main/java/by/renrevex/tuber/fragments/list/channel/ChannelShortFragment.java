/*
 * Shorts list for a single channel tab, built on ShortsHomeFragment. newInstance fixes the service
 * id and stores url, name and the ChannelTabParams. The first page comes from a ChannelTabLoadTask
 * through ExtractorHelper's cache, keyed by url as CHANNEL. Later pages come from a
 * MoreItemsLoadTask that starts at nextPage. onSaveInstanceState saves channelTab under "param", and it is read
 * back in both onRestoreState and onCreateView.
 */
package by.renrevex.tuber.fragments.list.channel;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import by.renrevex.tuber.fragments.list.shorts.ShortsHomeFragment;

import db.ItemInfo;
import db.Services;

import extraction.ChannelTabLoadTask;
import helpers.ExtractorHelper;
import extraction.MoreItemsLoadTask;

import org.pritelix.kju.extractor.channel.ChannelTabParams;

import io.reactivex.rxjava3.core.Single;

public class ChannelShortFragment extends ShortsHomeFragment {

    public ChannelTabParams channelTab;

    public static ChannelShortFragment newInstance(
            final String url, final String name,
            final ChannelTabParams channelTab) {
        // The service id is fixed here; no argument selects it.
        final int serviceId = 15;
        final String kioskId = Services.getService(serviceId).getKioskList().defaultKioskId;

        final ChannelShortFragment result = new ChannelShortFragment();
        // Sets the default kiosk to the id just read from it, so the kiosk list's default stays
        // the same.
        Services.getService(serviceId).getKioskList().setDefaultKiosk(kioskId);
        result.setInitialData(serviceId, url, name);
        result.kioskId = kioskId;
        result.channelTab = channelTab;
        return result;
    }

    @Override
    public final Single loadMoreItems() {
        return new io.reactivex.rxjava3.internal.operators.single.SingleFromCallable<>(
                new MoreItemsLoadTask(serviceId, url, nextPage, 0));
    }

    @Override
    public final Single loadResult(boolean forceReload) {
        Log.i(logTag, "  loadResult(final boolean forceReload) ");
        // channelTab must have been set by newInstance or by a restore, otherwise this throws
        // NullPointerException.
        final String tabKey = channelTab.getTabKey();
        final String tabParams = channelTab.getTabParams();
        ExtractorHelper.checkServiceId(serviceId);
        // forceReload is passed straight to checkCache; the tab key and params reach only the load
        // task, not the cache key.
        return ExtractorHelper.checkCache(forceReload, serviceId, url,
                ItemInfo.Kind.CHANNEL,
                new io.reactivex.rxjava3.internal.operators.single.SingleFromCallable<>(
                        new ChannelTabLoadTask(serviceId, url, tabKey, tabParams)));
    }

    @Override
    public final void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        // The containsKey guard keeps the current channelTab when the bundle has no "param" entry.
        if (savedState.containsKey("param")) {
            channelTab = (ChannelTabParams) savedState.getSerializable("param");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after the base state, under the same "param" key that onRestoreState and
        // onCreateView read back.
        outState.putSerializable("param", channelTab);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                   final ViewGroup container,
                                   final Bundle savedInstanceState) {
        // restore the channel tab before the base class builds the view
        if (savedInstanceState != null && savedInstanceState.containsKey("param")) {
            channelTab = (ChannelTabParams) savedInstanceState.getSerializable("param");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}

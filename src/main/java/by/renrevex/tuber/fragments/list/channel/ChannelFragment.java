/*
 * The videos page of a channel: loadResult gives the channel with the first page of its videos,
 * and the next pages are read as the list is scrolled to its end.
 */
package by.renrevex.tuber.fragments.list.channel;

import by.renrevex.tuber.fragments.list.shorts.ShortsHomeFragment;

import extraction.MoreItemsLoadTask;

import io.reactivex.rxjava3.core.Single;

public abstract class ChannelFragment extends ShortsHomeFragment {
    @Override
    public Single loadMoreItems() {
        return Single.fromCallable(new MoreItemsLoadTask(serviceId, url, nextPage, 0));
    }
}

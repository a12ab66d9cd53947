/*
 * The playlist screen: the playlist's name, uploader and size over its videos, read a page at a
 * time as the list is scrolled to its end.
 */
package by.renrevex.tuber.fragments.list.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.renrevex.tuber.R;
import by.renrevex.tuber.fragments.list.shorts.ShortsHomeFragment;

import extraction.MoreItemsLoadTask;

import helpers.ExtractorHelper;

import io.reactivex.rxjava3.core.Single;

import listing.ListInfo;

import org.pritelix.kju.extractor.playlist.PlaylistInfo;

public class PlaylistFragment extends ShortsHomeFragment {
    public static PlaylistFragment newInstance(final int serviceId, final String url, final String name) {
        final PlaylistFragment fragment = new PlaylistFragment();
        fragment.setInitialData(serviceId, url, name);
        return fragment;
    }

    @Override
    public Single loadResult(final boolean forceReload) {
        return ExtractorHelper.getPlaylistInfo(serviceId, url, forceReload);
    }

    @Override
    public Single loadMoreItems() {
        return Single.fromCallable(new MoreItemsLoadTask(serviceId, url, nextPage, 0));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        ((TextView) view.findViewById(R.id.playlist_title)).setText(name);
        return view;
    }

    @Override
    protected void showFirstPage(final ListInfo info) {
        final PlaylistInfo playlist = (PlaylistInfo) info;
        ((TextView) requireView().findViewById(R.id.playlist_title)).setText(playlist.getName());
        ((TextView) requireView().findViewById(R.id.playlist_details)).setText(getString(
                R.string.playlist_videos_count, playlist.getUploaderName(), playlist.getStreamCount()));
        super.showFirstPage(info);
    }
}

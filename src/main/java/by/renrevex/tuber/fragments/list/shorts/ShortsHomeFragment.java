/*
 * A list of short videos in pages: loadResult gives the first page, loadMoreItems the page that
 * nextPage names, asked for when the list is scrolled to its end. Subclasses say where the pages
 * come from.
 */
package by.renrevex.tuber.fragments.list.shorts;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import by.renrevex.tuber.BaseFragment;
import by.renrevex.tuber.R;
import by.renrevex.tuber.info_list.InfoListAdapter;

import db.Page;

import helpers.FragmentNavigator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import listing.ListInfo;

import org.pritelix.kju.extractor.channel.ChannelInfoItem;
import org.pritelix.kju.extractor.playlist.PlaylistInfoItem;

import services.InfoItem;

public abstract class ShortsHomeFragment extends BaseFragment {
    public int serviceId = -1;
    public String url;
    public String name;
    public String kioskId;
    /** The next page to load; null when the last page is shown. */
    public Page nextPage;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final InfoListAdapter adapter = new InfoListAdapter();
    private RecyclerView itemsList;
    private View emptyView;
    private View loadingView;
    private boolean loading;

    public void setInitialData(final int serviceId, final String url, final String name) {
        this.serviceId = serviceId;
        this.url = url;
        this.name = name;
    }

    /** The first page, as a Single of ListInfo. */
    public abstract Single loadResult(boolean forceReload);

    /** The page that nextPage names, as a Single of ListInfo. */
    public abstract Single loadMoreItems();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_list, container, false);
    }

    @Override
    public void setupViews(final View rootView, final Bundle savedInstanceState) {
        itemsList = rootView.findViewById(R.id.items_list);
        emptyView = rootView.findViewById(R.id.empty_state_view);
        loadingView = rootView.findViewById(R.id.loading_progress_bar);
        adapter.setOnItemClick(this::open);
        itemsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        itemsList.setAdapter(adapter);
        itemsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
                final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
    }

    @Override
    public void onPostViewSetup() {
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        disposables.add(((Single<ListInfo>) loadResult(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showFirstPage, this::showError));
    }

    protected void showFirstPage(final ListInfo info) {
        loading = false;
        loadingView.setVisibility(View.GONE);
        nextPage = info.getNextPage();
        adapter.setItems(info.getItems());
        emptyView.setVisibility(info.getItems().isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadMore() {
        if (loading || nextPage == null) {
            return;
        }
        loading = true;
        disposables.add(((Single<ListInfo>) loadMoreItems())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    loading = false;
                    nextPage = page.getNextPage();
                    adapter.addItems(page.getItems());
                }, this::showError));
    }

    /** A channel or playlist opens its screen in the main screen's holder, a video the video screen. */
    private void open(final InfoItem item) {
        final FragmentManager fm = requireActivity().getSupportFragmentManager();
        if (item instanceof ChannelInfoItem) {
            FragmentNavigator.openChannel(fm, item.getServiceId(), item.getUrl(), item.getName());
        } else if (item instanceof PlaylistInfoItem) {
            FragmentNavigator.openPlaylist(fm, item.getServiceId(), item.getUrl(),
                    item.getName(), false, item.getThumbnailUrl(), true);
        } else {
            FragmentNavigator.openVideo(requireContext(), fm, item.getServiceId(), item.getUrl(), item.getName(),
                    null, false, null);
        }
    }

    private void showError(final Throwable error) {
        loading = false;
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        Log.e(logTag, "Could not load " + url, error);
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("serviceId", serviceId);
        outState.putString("url", url);
        outState.putString("name", name);
        outState.putString("kioskId", kioskId);
    }

    @Override
    public void onRestoreState(final Bundle savedState) {
        serviceId = savedState.getInt("serviceId", serviceId);
        url = savedState.getString("url");
        name = savedState.getString("name");
        kioskId = savedState.getString("kioskId");
    }
}

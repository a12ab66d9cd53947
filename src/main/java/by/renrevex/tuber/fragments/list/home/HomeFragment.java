/*
 * A home feed: one kiosk of one service, loaded from the platform into a list with an optional
 * header; scrolling to the end loads the next page. Subclasses choose the service and the kiosk
 * (serviceId, kioskId, url) and start the first load.
 */
package by.renrevex.tuber.fragments.list.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import by.renrevex.tuber.BaseFragment;
import by.renrevex.tuber.R;
import by.renrevex.tuber.info_list.InfoListAdapter;

import java.util.function.Supplier;

import org.pritelix.kju.extractor.channel.ChannelInfoItem;
import org.pritelix.kju.extractor.playlist.PlaylistInfoItem;
import org.pritelix.kju.extractor.stream.StreamInfoItem;

import db.Page;
import helpers.ExtractorHelper;
import helpers.FragmentNavigator;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import listing.ListInfo;
import services.InfoItem;

public abstract class HomeFragment extends BaseFragment {
    public int serviceId = -1;
    public String kioskId;
    public String url;
    public String name;
    public String kioskName;
    public String displayName;
    public ListInfo currentInfo;
    public Page currentNextPage;

    public final InfoListAdapter infoListAdapter = new InfoListAdapter();
    public RecyclerView itemsList;
    public TextView emptyStateView;
    public ProgressBar loadingProgressBar;
    /** The prefetch a subclass started for the loaded items, disposed with the fragment. */
    public Disposable urlsObserver;
    /** Scrolls the list back to the top when scrollState is posted. */
    public final Observer<Integer> scrollObserver = value -> {
        if (itemsList != null) itemsList.scrollToPosition(0);
    };

    private final CompositeDisposable disposables = new CompositeDisposable();
    private boolean loadingMore;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View rootView, final Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        itemsList = rootView.findViewById(R.id.items_list);
        emptyStateView = rootView.findViewById(R.id.empty_state_view);
        loadingProgressBar = rootView.findViewById(R.id.loading_progress_bar);
        itemsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        itemsList.setAdapter(infoListAdapter);
        infoListAdapter.setHeaderSupplier(createHeaderSupplier());
        infoListAdapter.setOnItemClick(this::openItem);
        itemsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull final RecyclerView view, final int dx, final int dy) {
                if (!view.canScrollVertically(1)) loadMoreItems();
            }
        });
        if (currentInfo != null) {
            infoListAdapter.setItems(currentInfo.getItems());
        }
    }

    /** The header shown above the items, or null for none. */
    public Supplier<View> createHeaderSupplier() {
        return null;
    }

    /** Where the items' screens open. */
    public FragmentManager fragmentManager() {
        return requireActivity().getSupportFragmentManager();
    }

    private void openItem(final InfoItem item) {
        if (item instanceof StreamInfoItem) {
            FragmentNavigator.openVideo(requireContext(), fragmentManager(), item.getServiceId(), item.getUrl(),
                    item.getName(), null, false, null);
        } else if (item instanceof ChannelInfoItem) {
            FragmentNavigator.openChannel(fragmentManager(), item.getServiceId(), item.getUrl(), item.getName());
        } else if (item instanceof PlaylistInfoItem) {
            FragmentNavigator.openPlaylist(fragmentManager(), item.getServiceId(), item.getUrl(), item.getName(),
                    false, item.getThumbnailUrl(), true);
        }
    }

    public void startInitialLoad() {
        loadContent(false);
    }

    public void startLoading() {
        loadContent(false);
    }

    /** Loads the kiosk's first page; forceLoad skips the cached answer. */
    public void loadContent(final boolean forceLoad) {
        if (url == null || getContext() == null) return;
        if (loadingProgressBar != null) loadingProgressBar.setVisibility(View.VISIBLE);
        if (emptyStateView != null) emptyStateView.setVisibility(View.GONE);
        disposables.add(ExtractorHelper.getKioskInfo(requireContext(), serviceId, url, forceLoad)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadFinished, this::onLoadFailed));
    }

    public void onLoadFinished(final ListInfo result) {
        currentInfo = result;
        currentNextPage = result.getNextPage();
        PeerHomeFragment.removeFlaggedItems(serviceId, result.getItems());
        if (loadingProgressBar != null) loadingProgressBar.setVisibility(View.GONE);
        infoListAdapter.setItems(result.getItems());
        if (emptyStateView != null) {
            emptyStateView.setText(R.string.list_empty);
            emptyStateView.setVisibility(result.getItems().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void onLoadFailed(final Throwable error) {
        if (loadingProgressBar != null) loadingProgressBar.setVisibility(View.GONE);
        if (emptyStateView != null) {
            emptyStateView.setText(R.string.list_error);
            emptyStateView.setVisibility(View.VISIBLE);
        }
    }

    private void loadMoreItems() {
        if (loadingMore || currentNextPage == null || getContext() == null) return;
        loadingMore = true;
        disposables.add(ExtractorHelper.getMoreKioskItems(requireContext(), serviceId, url, currentNextPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(more -> {
                    loadingMore = false;
                    currentNextPage = more.getNextPage();
                    PeerHomeFragment.removeFlaggedItems(serviceId, more.getItems());
                    infoListAdapter.addItems(more.getItems());
                }, error -> loadingMore = false));
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}

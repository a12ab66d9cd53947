/*
 * A list screen of comments: the first page comes from createCommentsSingle, later pages from
 * createInfoSingle as the list is scrolled to its end. Rows go through infoListAdapter with the
 * callback createCommentsCallback gives (asked once, when the view is made) and the header
 * getListHeaderSupplier builds.
 */
package by.renrevex.tuber.fragments.list;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import backpress.BackPressHandler;

import by.renrevex.tuber.BaseFragment;
import by.renrevex.tuber.R;
import by.renrevex.tuber.fragments.list.comments.CommentListAdapter;

import commentinfo.CommentItem;
import commentinfo.CommentsInfo;

import db.Info;
import db.Page;

import helpers.CommentsCallback;

import icepick.State;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.function.Supplier;

import requests.RequestType;

public abstract class BaseListInfoFragment extends BaseFragment implements BackPressHandler {
    @State
    public int serviceId = -1;
    @State
    public String url;
    @State
    public String name;
    public Info currentInfo;
    /** Null once the last page is shown. */
    public Page currentNextPage;
    public RecyclerView itemsList;
    public final CommentListAdapter infoListAdapter = new CommentListAdapter();
    public Context context;
    public final RequestType requestType;
    private final CompositeDisposable loads = new CompositeDisposable();
    private boolean loadingMore;

    protected BaseListInfoFragment(final RequestType requestType) {
        this.requestType = requestType;
    }

    public void setInitialData(final int serviceId, final String url, final String name) {
        this.serviceId = serviceId;
        this.url = url;
        this.name = name;
    }

    /** The first page, from the cache unless forceLoad. */
    public abstract Single createCommentsSingle(boolean forceLoad);

    /** The page currentNextPage names. */
    public abstract Single createInfoSingle();

    public abstract CommentsCallback<CommentItem> createCommentsCallback();

    public void onInfoLoaded(final Info info) {
        final CommentsInfo comments = (CommentsInfo) info;
        currentInfo = info;
        currentNextPage = comments.getNextPage();
        infoListAdapter.setItems(comments.getItems());
        if (info.getName() != null) {
            setTitle(info.getName());
        }
    }

    /** Runs after onInfoLoaded for each first page. */
    public void onCommentsChecked(final Info info) {
    }

    public void setTitle(final String title) {
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(title);
        }
    }

    public int getContentLayoutId() {
        return 0;
    }

    public boolean usesDefaultLayout() {
        return true;
    }

    public boolean isGridLayout() {
        return false;
    }

    /** Whether scrolling to the end loads the next page. */
    public boolean hasMorePages() {
        return currentNextPage != null;
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public void showListFooter(final boolean show) {
    }

    /** A later page arrived. */
    public void onItemsLoaded(final CommentsInfo page) {
        currentNextPage = page.getNextPage();
        infoListAdapter.addItems(page.getItems());
    }

    public boolean isSearchable() {
        return false;
    }

    public boolean isFilterable() {
        return false;
    }

    public Supplier<View> getListHeaderSupplier() {
        return null;
    }

    public void onHeaderBound(final View headerRootLayout) {
    }

    public void setupExtraViews(final View view) {
    }

    public String getFragmentTag() {
        return logTag;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void showMessage(final String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(isSearchable() || isFilterable());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return getContentLayoutId() == 0 ? null : inflater.inflate(getContentLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(final View rootView, final Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        itemsList = rootView.findViewById(R.id.items_list);
        itemsList.setLayoutManager(isGridLayout() ? new GridLayoutManager(rootView.getContext(), 2)
                : new LinearLayoutManager(rootView.getContext()));
        if (usesDefaultLayout()) {
            itemsList.addItemDecoration(new DividerItemDecoration(rootView.getContext(), DividerItemDecoration.VERTICAL));
        }
        itemsList.setAdapter(infoListAdapter);
        final Supplier<View> header = getListHeaderSupplier();
        infoListAdapter.setHeaderSupplier(header);
        if (header != null) {
            onHeaderBound(header.get());
        }
        infoListAdapter.setCallback(createCommentsCallback());
        itemsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                if (hasMorePages() && !recyclerView.canScrollVertically(1)) {
                    loadMoreItems();
                }
            }
        });
        setupExtraViews(rootView);
    }

    /** After the subclasses have set up their views: the first load, or the info already loaded. */
    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (currentInfo == null) {
            startLoading(false);
        } else {
            onInfoLoaded(currentInfo);
        }
    }

    @SuppressWarnings("unchecked")
    public void startLoading(final boolean forceLoad) {
        loads.clear();
        loadingMore = false;
        showLoading();
        loads.add(((Single<Info>) createCommentsSingle(forceLoad))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    hideLoading();
                    onInfoLoaded(info);
                    onCommentsChecked(info);
                }, this::onLoadError));
    }

    /** Loads the page currentNextPage names, once at a time. */
    @SuppressWarnings("unchecked")
    public void loadMoreItems() {
        if (currentNextPage == null || loadingMore) {
            return;
        }
        loadingMore = true;
        showListFooter(true);
        loads.add(((Single<CommentsInfo>) createInfoSingle())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    loadingMore = false;
                    showListFooter(false);
                    onItemsLoaded(page);
                }, this::onLoadError));
    }

    private void onLoadError(final Throwable error) {
        loadingMore = false;
        hideLoading();
        showListFooter(false);
        Log.w(getFragmentTag(), "loading failed", error);
        showMessage(error.getMessage());
    }

    @Override
    public void onDestroy() {
        loads.clear();
        super.onDestroy();
    }
}

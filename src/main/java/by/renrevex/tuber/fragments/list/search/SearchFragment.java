/*
 * The search screen in MainActivity's fragment holder. The query is typed into the search bar
 * of the main app bar, which the screen shows while it is there, together with the clear action
 * on the toolbar; the platform's results are listed, a page at a time, and a result opens its
 * video, channel or playlist.
 */
package by.renrevex.tuber.fragments.list.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import by.renrevex.tuber.MainActivity;
import by.renrevex.tuber.R;
import by.renrevex.tuber.info_list.InfoListAdapter;

import java.util.Collections;

import org.pritelix.kju.extractor.channel.ChannelInfoItem;
import org.pritelix.kju.extractor.playlist.PlaylistInfoItem;
import org.pritelix.kju.extractor.stream.StreamInfoItem;

import db.Page;
import helpers.ExtractorHelper;
import helpers.FragmentNavigator;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import listing.ListInfo;
import services.InfoItem;
import viewbinding.ContentBinding;

public class SearchFragment extends Fragment {
    private static final String KEY_SERVICE_ID = "key_service_id";
    private static final String KEY_QUERY = "key_search_string";

    public final InfoListAdapter infoListAdapter = new InfoListAdapter();
    public EditText searchEditText;
    public TextView emptyStateView;
    private ProgressBar loadingProgressBar;
    private Page nextPage;
    private boolean loadingMore;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static SearchFragment getInstance(final int serviceId, final String query) {
        final SearchFragment fragment = new SearchFragment();
        final Bundle args = new Bundle();
        args.putInt(KEY_SERVICE_ID, serviceId);
        args.putString(KEY_QUERY, query == null ? "" : query);
        fragment.setArguments(args);
        return fragment;
    }

    private int serviceId() {
        return requireArguments().getInt(KEY_SERVICE_ID);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView list = view.findViewById(R.id.items_list);
        emptyStateView = view.findViewById(R.id.empty_state_view);
        loadingProgressBar = view.findViewById(R.id.loading_progress_bar);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(infoListAdapter);
        infoListAdapter.setOnItemClick(this::openItem);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull final RecyclerView view, final int dx, final int dy) {
                if (!view.canScrollVertically(1)) loadMore();
            }
        });

        final ContentBinding bar = ((MainActivity) requireActivity()).contentBinding;
        bar.searchBar.frame.setVisibility(View.VISIBLE);
        bar.headerContent.setVisibility(View.GONE);
        bar.toolbar.getMenu().removeItem(R.id.action_clear);
        bar.toolbar.inflateMenu(R.menu.main_search_menu);
        bar.toolbar.setOnMenuItemClickListener(requireActivity()::onOptionsItemSelected);
        searchEditText = (EditText) ((ViewGroup) bar.searchBar.frame).getChildAt(0);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString());
            return true;
        });
        searchEditText.setText(requireArguments().getString(KEY_QUERY));
        search(searchEditText.getText().toString());
    }

    /** Lists the first page of the platform's results for the query; a blank query lists nothing. */
    public void search(final String query) {
        if (query.trim().isEmpty()) return;
        requireArguments().putString(KEY_QUERY, query);
        disposables.clear();
        nextPage = null;
        loadingMore = false;
        infoListAdapter.setItems(Collections.emptyList());
        emptyStateView.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        disposables.add(ExtractorHelper.search(serviceId(), query, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResults, this::onError));
    }

    private void onResults(final ListInfo result) {
        nextPage = result.getNextPage();
        loadingProgressBar.setVisibility(View.GONE);
        infoListAdapter.setItems(result.getItems());
        emptyStateView.setText(R.string.list_empty);
        emptyStateView.setVisibility(result.getItems().isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onError(final Throwable error) {
        loadingProgressBar.setVisibility(View.GONE);
        emptyStateView.setText(R.string.list_error);
        emptyStateView.setVisibility(View.VISIBLE);
    }

    private void loadMore() {
        if (loadingMore || nextPage == null) return;
        loadingMore = true;
        disposables.add(ExtractorHelper.search(serviceId(), requireArguments().getString(KEY_QUERY), nextPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(more -> {
                    loadingMore = false;
                    nextPage = more.getNextPage();
                    infoListAdapter.addItems(more.getItems());
                }, error -> loadingMore = false));
    }

    private void openItem(final InfoItem item) {
        final androidx.fragment.app.FragmentManager fm = requireActivity().getSupportFragmentManager();
        if (item instanceof StreamInfoItem) {
            FragmentNavigator.openVideo(requireContext(), fm, item.getServiceId(), item.getUrl(),
                    item.getName(), null, false, null);
        } else if (item instanceof ChannelInfoItem) {
            FragmentNavigator.openChannel(fm, item.getServiceId(), item.getUrl(), item.getName());
        } else if (item instanceof PlaylistInfoItem) {
            FragmentNavigator.openPlaylist(fm, item.getServiceId(), item.getUrl(), item.getName(),
                    false, item.getThumbnailUrl(), true);
        }
    }

    /** Gives the app bar back its header unless another search screen took the holder meanwhile. */
    @Override
    public void onDestroyView() {
        disposables.clear();
        final Fragment shown = requireActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        if (shown == this || !(shown instanceof SearchFragment)) {
            final ContentBinding bar = ((MainActivity) requireActivity()).contentBinding;
            bar.searchBar.frame.setVisibility(View.GONE);
            bar.headerContent.setVisibility(View.VISIBLE);
            bar.toolbar.getMenu().removeItem(R.id.action_clear);
            searchEditText.setOnEditorActionListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}

/*
 * The channel screen: the channel's name and subscribers over its tabs, which are the videos
 * (BlChannelFragment), the shorts when the channel has any (ChannelShortFragment) and the
 * description with its links (ChannelDescriptionFragment).
 */
package by.renrevex.tuber.fragments.list.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import by.renrevex.tuber.BaseFragment;
import by.renrevex.tuber.R;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import helpers.ExtractorHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.pritelix.kju.extractor.channel.ChannelInfo;
import org.pritelix.kju.extractor.channel.ChannelTabParams;

public class ChannelTabsFragment extends BaseFragment {
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** The tab keys shown, in order: "videos", "shorts", "about". */
    final List<String> tabs = new ArrayList<>();
    private ChannelTabParams shortsTab;

    public static ChannelTabsFragment newInstance(final int serviceId, final String url, final String name) {
        final ChannelTabsFragment fragment = new ChannelTabsFragment();
        final Bundle args = new Bundle();
        args.putInt("serviceId", serviceId);
        args.putString("url", url);
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_tabs, container, false);
    }

    @Override
    public void setupViews(final View rootView, final Bundle savedInstanceState) {
        ((TextView) rootView.findViewById(R.id.channel_title)).setText(requireArguments().getString("name"));
        disposables.add(ExtractorHelper.loadChannel(requireArguments().getInt("serviceId"),
                        requireArguments().getString("url"), false, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> showChannel(rootView, info), error -> {
                    rootView.findViewById(R.id.channel_loading).setVisibility(View.GONE);
                    rootView.findViewById(R.id.channel_error).setVisibility(View.VISIBLE);
                }));
    }

    private void showChannel(final View rootView, final ChannelInfo info) {
        rootView.findViewById(R.id.channel_loading).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.channel_title)).setText(info.getName());
        ((TextView) rootView.findViewById(R.id.channel_subscribers))
                .setText(getString(R.string.channel_subscribers, info.getSubscriberCount()));
        tabs.clear();
        tabs.add("videos");
        for (ChannelTabParams tab : info.getTabs()) {
            if (tab.getTabKey().equals("shorts")) {
                shortsTab = tab;
                tabs.add("shorts");
            }
        }
        tabs.add("about");
        final ViewPager2 pager = rootView.findViewById(R.id.channel_pager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return tabs.size();
            }

            @NonNull
            @Override
            public Fragment createFragment(final int position) {
                return createTab(tabs.get(position), info);
            }
        });
        new TabLayoutMediator((TabLayout) rootView.findViewById(R.id.channel_tabs), pager,
                (tab, position) -> tab.setText(tabTitle(tabs.get(position)))).attach();
    }

    private Fragment createTab(final String key, final ChannelInfo info) {
        final int serviceId = requireArguments().getInt("serviceId");
        final String url = requireArguments().getString("url");
        switch (key) {
            case "videos":
                final BlChannelFragment videos = new BlChannelFragment();
                videos.setInitialData(serviceId, url, info.getName());
                return videos;
            case "shorts":
                return ChannelShortFragment.newInstance(url, info.getName(), shortsTab);
            default:
                final ChannelDescriptionFragment about = new ChannelDescriptionFragment();
                about.serviceId = serviceId;
                about.name = info.getName();
                about.url = url;
                return about;
        }
    }

    private int tabTitle(final String key) {
        switch (key) {
            case "videos":
                return R.string.channel_tab_videos;
            case "shorts":
                return R.string.channel_tab_shorts;
            default:
                return R.string.channel_tab_about;
        }
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}

/*
 * The home screen in MainActivity's fragment holder: a row of tabs over the home feeds (the main
 * service's feed and the peer service's most-liked and trending lists). Choosing a tab shows its
 * feed; choosing the shown tab again scrolls it back to the top.
 */
package by.renrevex.tuber.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import by.renrevex.tuber.R;
import by.renrevex.tuber.fragments.list.home.DefaultHomeFragment;
import by.renrevex.tuber.fragments.list.home.PeerHomeFragment;
import by.renrevex.tuber.fragments.list.home.PeerTrendingHomeFragment;

import com.google.android.material.tabs.TabLayout;

import state.VipStateHolder;

public class MainFragment extends Fragment {
    private static final int[] TAB_LABELS = {R.string.home_tab_main, R.string.home_tab_peer,
            R.string.home_tab_peer_trending};

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        final TabLayout tabs = view.findViewById(R.id.main_tabs);
        for (int label : TAB_LABELS) {
            tabs.addTab(tabs.newTab().setText(label), false);
        }
        final int shown = savedInstanceState == null ? 0 : savedInstanceState.getInt("tab");
        tabs.selectTab(tabs.getTabAt(shown));
        if (getChildFragmentManager().findFragmentById(R.id.main_tab_container) == null) {
            showTab(shown);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                VipStateHolder.scrollState.setValue(tab.getPosition());
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getView() != null) {
            outState.putInt("tab", ((TabLayout) getView().findViewById(R.id.main_tabs)).getSelectedTabPosition());
        }
    }

    private void showTab(final int position) {
        final Fragment feed = position == 0 ? new DefaultHomeFragment()
                : position == 1 ? new PeerHomeFragment() : new PeerTrendingHomeFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.main_tab_container, feed).commit();
    }
}

/*
 * Opens the app's screens and ends the app.
 */
package helpers;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import by.renrevex.tuber.R;
import by.renrevex.tuber.fragments.MainFragment;
import by.renrevex.tuber.fragments.list.search.SearchFragment;
import by.renrevex.tuber.fragments.list.channel.ChannelTabsFragment;
import by.renrevex.tuber.fragments.list.playlist.PlaylistFragment;

public final class FragmentNavigator {
    public static final String MAIN_FRAGMENT_TAG = "main_fragment_tag";
    public static final String SEARCH_FRAGMENT_TAG = "search_fragment_tag";

    private FragmentNavigator() {
    }

    /** Closes every activity of the app's task stack. */
    public static void exitApp(final Activity activity) {
        activity.finishAffinity();
    }

    public static androidx.fragment.app.FragmentTransaction beginTransaction(final FragmentManager fm) {
        return fm.beginTransaction();
    }

    /** Puts the home screen into the holder as a back-stack entry of its own. */
    public static void showMainFragment(final FragmentManager fm) {
        beginTransaction(fm)
                .replace(R.id.fragment_holder, new MainFragment())
                .addToBackStack(MAIN_FRAGMENT_TAG)
                .commit();
    }

    /** Goes back to the home screen if it is on the back stack, else shows it. */
    public static void openHome(final FragmentManager fm) {
        if (!fm.popBackStackImmediate(MAIN_FRAGMENT_TAG, 0)) {
            showMainFragment(fm);
        }
    }

    /** The home screen under the screen a link opens. */
    public static void openFirstPage(final FragmentManager fm) {
        showMainFragment(fm);
    }

    /** The page the app starts on: the home screen. */
    public static void openStartPage(final Activity activity) {
        openHome(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager());
    }

    /**
     * Shows the search screen for the service, searching the query if there is one, as a
     * back-stack entry named search_fragment_tag, which the main screen's clear action pops to.
     */
    public static void openSearch(final FragmentManager fm, final int serviceId, final String query,
                                  final android.content.Context context) {
        beginTransaction(fm)
                .replace(R.id.fragment_holder, SearchFragment.getInstance(serviceId, query), SEARCH_FRAGMENT_TAG)
                .addToBackStack(SEARCH_FRAGMENT_TAG)
                .commit();
    }

    /** Shows a channel's screen in the main screen's holder; back returns to the screen before. */
    public static void openChannel(final FragmentManager fm, final int serviceId, final String url,
                                   final String name) {
        show(fm, ChannelTabsFragment.newInstance(serviceId, url, name), true);
    }

    /**
     * Shows a playlist's screen. local and thumbnailUrl are what a caller knows of the playlist
     * beforehand; the screen reads the playlist from the platform, so it uses neither.
     */
    public static void openPlaylist(final FragmentManager fm, final int serviceId, final String url,
                                    final String name, final boolean local, final String thumbnailUrl,
                                    final boolean addToBackStack) {
        show(fm, PlaylistFragment.newInstance(serviceId, url, name), addToBackStack);
    }

    /**
     * Shows the settings in the activity's fragment holder. An activity without one (the account
     * screen) brings MainActivity forward with key_open_setting, and MainActivity shows them.
     */
    public static void openSettings(final Activity activity, final boolean addToBackStack) {
        if (activity instanceof androidx.fragment.app.FragmentActivity
                && activity.findViewById(R.id.fragment_holder) != null) {
            show(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(),
                    new by.renrevex.tuber.settings.MainSettingsFragment(), addToBackStack);
        } else {
            activity.startActivity(new android.content.Intent()
                    .setClassName(activity, activity.getPackageName() + ".MainActivity")
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("key_open_setting", true));
        }
    }

    /**
     * Switching accounts goes through the sign-in service, a stand-in that knows no other account:
     * the current session is forgotten and the account screen returns to signed out, from where
     * the user signs in again.
     */
    public static void switchAccount(final Activity activity, final boolean addToBackStack) {
        state.AuthEvent.signOut(activity, 18);
        state.VipStateHolder.state.setValue(new state.AuthEvent.LogoutRequest(false));
    }

    /**
     * Shows a video in the player holder, the main screen's bottom sheet, expanded. The link, when
     * a notification opened the video, names the same video; switchingPlayers changes nothing here.
     */
    public static void openVideo(final android.content.Context context, final FragmentManager fm,
                                 final int serviceId, final String url, final String title,
                                 final by.renrevex.tuber.player.playqueue.PlayQueue playQueue,
                                 final boolean switchingPlayers, final links.VideoLink link) {
        fm.beginTransaction()
                .replace(R.id.fragment_player_holder, by.renrevex.tuber.fragments.detail.VideoDetailFragment
                        .getInstance(serviceId, url, title, playQueue))
                .commit();
    }

    private static void show(final FragmentManager fm, final Fragment fragment, final boolean addToBackStack) {
        final androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction()
                .replace(R.id.fragment_holder, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}

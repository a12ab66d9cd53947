package by.renrevex.tuber.fragments.list.home;

import static by.renrevex.tuber.fragments.list.home.HomeFeedsTest.names;
import static by.renrevex.tuber.fragments.list.home.HomeFeedsTest.show;
import static by.renrevex.tuber.fragments.list.home.HomeFeedsTest.stream;
import static by.renrevex.tuber.fragments.list.home.HomeFeedsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritelix.kju.extractor.PlatformClient;
import org.pritelix.kju.extractor.stream.StreamInfoItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import by.renrevex.tuber.MainActivity;
import by.renrevex.tuber.R;
import by.renrevex.tuber.fragments.MainFragment;
import by.renrevex.tuber.local.DialogShareVip;
import by.renrevex.tuber.util.DialogQuestWork;

import listing.ListInfo;
import services.InfoItem;
import services.KioskExtractor;
import standin.StandIns;
import state.VipStateHolder;

@RunWith(RobolectricTestRunner.class)
public class DefaultHomeFragmentTest {
    @Before
    public void reset() throws Exception {
        StandIns.start();
        DefaultHomeFragment.lastVideoId = "";
        DefaultHomeFragment.reloadRequested = false;
        DefaultHomeFragment.reloadCount = 0;
        VipStateHolder.loadCount.setValue(null);
    }

    private static ListInfo feed(final int size) throws Exception {
        final List<InfoItem> items = new ArrayList<>();
        for (int i = 0; i < size; i++) items.add(stream("s" + i, "Video " + i));
        return new ListInfo(1, "u", null, items, new ArrayList<>(), null);
    }

    @Test
    public void mainScreenListsTheStandInsTrendingKiosk() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final MainFragment main = (MainFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_holder);
        final DefaultHomeFragment home = (DefaultHomeFragment) main.getChildFragmentManager()
                .findFragmentById(R.id.main_tab_container);
        waitFor(() -> home.infoListAdapter.getItems().size() == 10);
        assertEquals("Trending", home.kioskId);
        // the stand-in's first page of the trending kiosk: the ten most viewed videos
        assertTrue(names(home.infoListAdapter.getItems()).contains("Morning in the beech forest"));
        assertFalse(names(home.infoListAdapter.getItems()).contains("A heron fishing"));
        final StreamInfoItem first = (StreamInfoItem) home.infoListAdapter.getItems().get(0);
        final View row = home.itemsList.getLayoutManager().findViewByPosition(1);
        assertEquals(first.getName(), ((TextView) row.findViewById(R.id.itemVideoTitleView)).getText().toString());
        assertEquals(first.getUploaderName(), ((TextView) row.findViewById(R.id.itemUploaderView)).getText().toString());
        assertTrue(home.currentNextPage != null);
    }

    @Test
    public void aLeadingStreamSeenBeforeMovesDown() throws Exception {
        final DefaultHomeFragment home = new DefaultHomeFragment();
        final ListInfo first = feed(10);
        home.onLoadFinished(first);
        assertEquals("Video 0", first.getItems().get(0).getName());

        final ListInfo again = feed(10);
        home.onLoadFinished(again);
        assertEquals("Video 8", again.getItems().get(0).getName());
        assertEquals("Video 0", again.getItems().get(8).getName());

        DefaultHomeFragment.lastVideoId = "";
        home.onLoadFinished(feed(8));
        final ListInfo shortFeed = feed(8);
        home.onLoadFinished(shortFeed);
        assertEquals("Video 0", shortFeed.getItems().get(0).getName());
    }

    @Test
    public void anEmptyKioskReloadsOnceThenShowsTheEmptyView() throws Exception {
        final DefaultHomeFragment home = new DefaultHomeFragment();
        home.extractor = new KioskExtractor(1);
        home.url = PlatformClient.url("/kiosk", "service", 1, "id", "Trending") + "&start=100";
        show(home);
        home.loadContent(false);
        waitFor(() -> Integer.valueOf(2).equals(VipStateHolder.loadCount.getValue()));
        assertTrue(DefaultHomeFragment.reloadRequested);
        assertEquals(View.VISIBLE, home.emptyStateView.getVisibility());
        assertTrue(home.infoListAdapter.getItems().isEmpty());
    }

    @Test
    public void theVipHeaderFollowsItsPrefs() {
        final android.content.SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("when_close_adspaid", true).commit();
        final DefaultHomeFragment shown = show(new DefaultHomeFragment());
        assertEquals(shown.infoListAdapter.getItems().size() + 1, shown.infoListAdapter.getItemCount());
        assertEquals(View.VISIBLE, shown.viralBinding.closeButton.getVisibility());
        shown.viralBinding.closeButton.performClick();
        assertEquals(shown.infoListAdapter.getItems().size(), shown.infoListAdapter.getItemCount());
        assertEquals(0, prefs.getInt("key_show_viral_adspaid_close", 1));

        assertNull(show(new DefaultHomeFragment()).viralBinding);
    }

    @Test
    public void theVipButtonOffersSharingOrTheAdQuestByPrefs() {
        final android.content.SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        final DefaultHomeFragment quest = show(new DefaultHomeFragment());
        quest.viralBinding.shareButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quest.getParentFragmentManager().findFragmentByTag("tag") instanceof DialogQuestWork);

        prefs.edit().putString("key_ip_country", "RU").commit();
        final DefaultHomeFragment share = show(new DefaultHomeFragment());
        share.viralBinding.shareButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.getParentFragmentManager().findFragmentByTag("tag") instanceof DialogShareVip);
    }
}

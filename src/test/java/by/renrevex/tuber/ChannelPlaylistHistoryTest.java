package by.renrevex.tuber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import by.renrevex.tuber.database.AppDatabase;
import by.renrevex.tuber.fragments.MainFragment;
import by.renrevex.tuber.fragments.list.channel.ChannelDescriptionFragment;
import by.renrevex.tuber.fragments.list.channel.ChannelShortFragment;
import by.renrevex.tuber.fragments.list.channel.ChannelTabsFragment;
import by.renrevex.tuber.fragments.list.history.HistoryFragment;
import by.renrevex.tuber.fragments.list.home.HomeFragment;
import by.renrevex.tuber.fragments.list.playlist.PlaylistFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import db.ItemInfo;
import helpers.ExtractorHelper;
import history.HistoryRecordManager;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import links.LinkTypes;
import listing.ListInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritelix.kju.extractor.channel.ChannelDescriptionInfo;
import org.pritelix.kju.extractor.channel.ChannelTabParams;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import platformstub.PlatformServer;
import standin.StandIns;
import state.VipStateHolder;

@RunWith(RobolectricTestRunner.class)
public class ChannelPlaylistHistoryTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String base;

    @Before
    public void start() throws Exception {
        StandIns.start();
        base = System.getProperty(PlatformServer.PROPERTY);
        StartApp.createProviders();
        controller = Robolectric.buildActivity(MainActivity.class, StartApp.launcherIntent()).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(final BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    private static String text(final View root, final int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String rowTitle(final RecyclerView list, final int position) {
        final RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list,
                list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return text(holder.itemView, R.id.itemVideoTitleView);
    }

    private Intent link(final LinkTypes.LinkType type, final String url, final String title) {
        return new Intent(activity, MainActivity.class).putExtra("key_link_type", type)
                .putExtra("key_url", url).putExtra("key_service_id", 1).putExtra("key_title", title);
    }

    @Test
    public void channelLinkOpensVideosShortsAndAbout() throws Exception {
        activity.handleIntent(link(LinkTypes.LinkType.CHANNEL, base + "/channel/ch-nature", "Nature Lens"));
        final ChannelTabsFragment channel = (ChannelTabsFragment) shown();
        final View root = channel.requireView();
        final TabLayout tabs = root.findViewById(R.id.channel_tabs);
        waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals("120400 subscribers", text(root, R.id.channel_subscribers));
        assertEquals("Shorts", tabs.getTabAt(1).getText().toString());

        final RecyclerView videos = pageList(channel, 0);
        waitUntil(() -> videos.getAdapter().getItemCount() == 4);
        assertEquals("Morning in the beech forest", rowTitle(videos, 0));
        assertEquals("Deer at the edge of the field", rowTitle(videos, 3));

        ((ViewPager2) root.findViewById(R.id.channel_pager)).setCurrentItem(1, false);
        final RecyclerView shorts = pageList(channel, 1);
        waitUntil(() -> shorts.getAdapter().getItemCount() == 1);
        assertEquals("A heron fishing", rowTitle(shorts, 0));

        ((ViewPager2) root.findViewById(R.id.channel_pager)).setCurrentItem(2, false);
        waitUntil(() -> page(channel, 2) != null && page(channel, 2).getView() != null
                && ((ViewGroup) page(channel, 2).requireView().findViewById(R.id.channel_links)).getChildCount() == 1);
        final View about = page(channel, 2).requireView();
        assertEquals("Slow films of forests, rivers and the animals that live there.",
                text(about, R.id.channel_description_text));
        assertEquals(View.GONE, about.findViewById(R.id.channel_no_description).getVisibility());
        final ViewGroup linkText = (ViewGroup) ((ViewGroup) ((ViewGroup) about.findViewById(R.id.channel_links))
                .getChildAt(0)).getChildAt(1);
        assertEquals("Website", ((TextView) linkText.getChildAt(0)).getText().toString());
        assertEquals("https://nature-lens.example/", ((TextView) linkText.getChildAt(1)).getText().toString());
    }

    private static Fragment page(final ChannelTabsFragment channel, final int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return channel.getChildFragmentManager().findFragmentByTag("f" + position);
    }

    private static RecyclerView pageList(final ChannelTabsFragment channel, final int position) throws Exception {
        waitUntil(() -> page(channel, position) != null && page(channel, position).getView() != null);
        return page(channel, position).requireView().findViewById(R.id.items_list);
    }

    @Test
    public void channelDescriptionComesFromTheCacheByServiceAndUrl() throws Exception {
        final JSONObject cached = new JSONObject().put("description", "Kept from before")
                .put("links", new org.json.JSONArray());
        ExtractorHelper.cache.put(1, base + "/channel/no-such-channel", ItemInfo.Kind.CHANNELDESCRIPTION,
                new ChannelDescriptionInfo(cached));
        final ChannelDescriptionFragment about = showAbout("/channel/no-such-channel");
        waitUntil(() -> text(about.requireView(), R.id.channel_description_text).equals("Kept from before"));
        assertEquals(View.GONE, about.requireView().findViewById(R.id.channel_links).getVisibility());

        // Another channel with the same name loads its own description.
        final ChannelDescriptionFragment other = showAbout("/channel/ch-nature");
        waitUntil(() -> text(other.requireView(), R.id.channel_description_text)
                .equals("Slow films of forests, rivers and the animals that live there."));
    }

    private ChannelDescriptionFragment showAbout(final String path) throws Exception {
        final ChannelDescriptionFragment about = new ChannelDescriptionFragment();
        about.serviceId = 1;
        about.name = "Cached Channel";
        about.url = base + path;
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, about).commit();
        shown();
        return about;
    }

    @Test
    public void shortsTabLoadsMoreItemsWhenScrolledToItsEnd() throws Exception {
        final JsonObject catalog = new JsonObject();
        final JsonObject channel = new JsonObject();
        channel.addProperty("id", "ch-many");
        channel.addProperty("name", "Many Shorts");
        channel.addProperty("subscribers", 5);
        channel.addProperty("description", "");
        channel.add("links", new JsonArray());
        final JsonArray channels = new JsonArray();
        channels.add(channel);
        final JsonArray videos = new JsonArray();
        for (int i = 1; i <= 25; i++) {
            final JsonObject v = new JsonObject();
            v.addProperty("id", "s" + i);
            v.addProperty("title", "Short " + i);
            v.addProperty("channel", "ch-many");
            v.addProperty("duration", 30);
            v.addProperty("views", i);
            v.addProperty("likes", i);
            v.addProperty("uploaded", "2026-12-01T00:00:00Z");
            videos.add(v);
        }
        catalog.add("channels", channels);
        catalog.add("videos", videos);
        final PlatformServer server = new PlatformServer(catalog);
        final String own = server.listen();
        System.setProperty(PlatformServer.PROPERTY, own);
        try {
            final ChannelShortFragment shorts = ChannelShortFragment.newInstance(own + "/channel/ch-many",
                    "Many Shorts", new ChannelTabParams("shorts", "ch-many/shorts"));
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, shorts).commit();
            shown();
            final RecyclerView list = shorts.requireView().findViewById(R.id.items_list);
            waitUntil(() -> list.getAdapter().getItemCount() == 10);
            list.scrollToPosition(9);
            waitUntil(() -> list.getAdapter().getItemCount() == 20);
            list.scrollToPosition(19);
            waitUntil(() -> list.getAdapter().getItemCount() == 25);
            assertNull(shorts.nextPage);
            assertEquals("Short 25", rowTitle(list, 24));
        } finally {
            System.setProperty(PlatformServer.PROPERTY, base);
            server.stop();
        }
    }

    @Test
    public void playlistLinkListsThePlaylistsVideos() throws Exception {
        activity.handleIntent(link(LinkTypes.LinkType.PLAYLIST, base + "/playlist?list=pl-forest", "Forest films"));
        final PlaylistFragment playlist = (PlaylistFragment) shown();
        final RecyclerView list = playlist.requireView().findViewById(R.id.items_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Forest films", text(playlist.requireView(), R.id.playlist_title));
        assertEquals("Nature Lens · 4 videos", text(playlist.requireView(), R.id.playlist_details));
        assertEquals("Otters of the northern river", rowTitle(list, 1));
        assertEquals("Deer at the edge of the field", rowTitle(list, 3));
    }

    /** Nothing in the app opens the history screen; it is shown as a fragment is started. */
    private HistoryFragment showHistory() {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, new HistoryFragment()).commit();
        return (HistoryFragment) shown();
    }

    @Test
    public void historyListsTheVideosOpenedBeforeItAndItsDialogStopsSavingHistory() throws Exception {
        final HistoryRecordManager records = new HistoryRecordManager(activity);
        // The home feed's prefetch, if it loads a new list, asks for its videos' info too; it ends
        // before any video is opened.
        final HomeFragment home = (HomeFragment) ((MainFragment) shown()).getChildFragmentManager()
                .findFragmentById(R.id.main_tab_container);
        waitUntil(() -> !home.infoListAdapter.getItems().isEmpty()
                && (home.urlsObserver == null || home.urlsObserver.isDisposed()));
        activity.handleIntent(link(LinkTypes.LinkType.STREAM, base + "/watch?v=v01", "Morning"));
        waitUntil(() -> count("stream_history") == 1);
        activity.handleIntent(link(LinkTypes.LinkType.STREAM, base + "/watch?v=v02", "Bread"));
        waitUntil(() -> count("stream_history") == 2);
        final HistoryFragment history = showHistory();
        final RecyclerView list = history.requireView().findViewById(R.id.items_list);
        waitUntil(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals("Watch history", text(history.requireView(), R.id.list_title));
        assertEquals("Bread without an oven", rowTitle(list, 0));
        assertEquals("Morning in the beech forest", rowTitle(list, 1));

        VipStateHolder.stateBus.setValue(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView entries = dialog.getListView();
        assertEquals("Stop saving history", entries.getAdapter().getItem(0));
        entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(records.onViewed(1, base + "/watch?v=v03", "Otters", "Nature Lens").blockingGet());
        assertEquals(2, count("stream_history"));

        VipStateHolder.stateBus.setValue(true);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Start saving history", dialog.getListView().getAdapter().getItem(0));
    }

    private int count(final String table) {
        return Single.fromCallable(() -> {
            try (android.database.Cursor cursor = AppDatabase.getInstance(activity)
                    .query("SELECT COUNT(*) FROM " + table, null)) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        }).subscribeOn(Schedulers.io()).blockingGet();
    }

    @Test
    public void backOverHistoryClosesWhatIsOnTopAndHistoryReloadsOnResume() throws Exception {
        final HistoryFragment history = showHistory();
        waitUntil(() -> history.currentInfo != null);
        final ListInfo first = history.currentInfo;
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_player_holder, new Fragment()).addToBackStack(null).commit();
        shown();
        activity.onBackPressed();
        shown();
        assertTrue(history.reloadOnResume);
        assertTrue(history == shown());
        controller.pause().resume();
        assertFalse(history.reloadOnResume);
        waitUntil(() -> history.currentInfo != first);
        assertNotSame(first, history.currentInfo);
    }
}

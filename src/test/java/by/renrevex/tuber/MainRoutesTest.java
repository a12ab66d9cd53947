package by.renrevex.tuber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import ads.AdsController;
import by.renrevex.tuber.error.ErrorActivity;
import by.renrevex.tuber.fragments.MainFragment;
import by.renrevex.tuber.fragments.detail.VideoDetailFragment;
import by.renrevex.tuber.fragments.list.NotifFragment;
import by.renrevex.tuber.fragments.list.playlist.PlaylistFragment;
import by.renrevex.tuber.fragments.list.search.SearchFragment;
import by.renrevex.tuber.notifications.NotificationService;
import by.renrevex.tuber.notifications.TestWork;
import by.renrevex.tuber.settings.MainSettingsFragment;
import by.renrevex.tuber.util.DialogDownloadAds;
import by.renrevex.tuber.util.DialogRate;
import by.renrevex.tuber.util.DialogSenderData;
import by.renrevex.tuber.util.DialogWriteFeedback;

import java.util.List;
import java.util.function.BooleanSupplier;

import links.LinkTypes;
import links.VideoLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.pritelix.kju.extractor.ServiceList;
import org.pritelix.kju.extractor.serv.extractors.KiwiStreamExtractor;

import permissions.PermissionHelper;
import platformstub.PlatformServer;
import standin.StandIns;
import state.AdsState;
import state.VipStateHolder;

@RunWith(RobolectricTestRunner.class)
public class MainRoutesTest {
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
        idle();
    }

    @After
    public void resetAds() {
        VipStateHolder.playerEvents.setValue(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(final BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }

    private Fragment shown(final int holder) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(holder);
    }

    private <T extends Fragment> T dialog(final Class<T> type) {
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private void setNetwork(final NetworkInfo info) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private void offline() {
        setNetwork(null);
    }

    private void online() {
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private Intent plain() {
        return new Intent(activity, MainActivity.class);
    }

    private static void clickRow(final RecyclerView list, final int position) {
        final RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 1);
        list.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    private SearchFragment searchWithResults(final int count) throws InterruptedException {
        final SearchFragment search = (SearchFragment) shown(R.id.fragment_holder);
        waitUntil(() -> search.infoListAdapter.getItemCount() == count);
        return search;
    }

    @Test
    public void videoLinkOpensThePlayerSheet() {
        activity.handleIntent(plain().putExtra("key_link_type", LinkTypes.LinkType.STREAM)
                .putExtra("key_url", base + "/watch?v=v03").putExtra("key_service_id", 1));
        assertEquals(base + "/watch?v=v03", ((VideoDetailFragment) shown(R.id.fragment_player_holder)).url);
    }

    @Test
    public void videoPageIntentOpensItsVideo() {
        controller.newIntent(plain().putExtra("key_open_videopage", new VideoLink(1, base + "/watch?v=v05", "Soup")));
        assertEquals(base + "/watch?v=v05", ((VideoDetailFragment) shown(R.id.fragment_player_holder)).url);
        assertFalse(activity.getIntent().hasExtra("key_open_videopage"));
    }

    @Test
    public void badIntentShowsTheErrorScreen() {
        activity.handleIntent(plain().putExtra("key_link_type", "video"));
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
        final ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, next).setup().get();
        final String text = visibleText(error);
        assertTrue(text, text.contains("UI_ERROR: Handling intent"));
        assertTrue(text, text.contains("ClassCastException"));
    }

    private static String visibleText(final ErrorActivity error) {
        final ScrollView scroll = (ScrollView) ((ViewGroup) error.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) scroll.getChildAt(0)).getText().toString();
    }

    @Test
    public void searchIntentWithAStringListsResultsAndOpensOne() throws Exception {
        controller.newIntent(plain().putExtra("key_open_search", true).putExtra("key_search_string", "otters"));
        final SearchFragment search = searchWithResults(1);
        assertEquals("otters", search.searchEditText.getText().toString());
        assertEquals(View.VISIBLE, activity.contentBinding.searchBar.frame.getVisibility());
        clickRow(activity.findViewById(R.id.items_list), 0);
        final VideoDetailFragment video = (VideoDetailFragment) shown(R.id.fragment_player_holder);
        waitUntil(() -> video.currentInfo != null);
        assertEquals("Otters of the northern river", video.currentInfo.getName());
        assertEquals(ServiceList.MAIN, video.serviceId);
    }

    @Test
    public void searchIntentWithoutAStringOpensAnEmptySearchToTypeInto() throws Exception {
        controller.newIntent(plain().putExtra("key_open_search", true));
        final SearchFragment search = searchWithResults(0);
        search.searchEditText.setText("quick");
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> search.infoListAdapter.getItemCount() == 3);
        assertEquals("Quick meals", search.infoListAdapter.getItems().get(0).getName());
        clickRow(activity.findViewById(R.id.items_list), 0);
        assertTrue(shown(R.id.fragment_holder) instanceof PlaylistFragment);
        assertEquals(View.GONE, activity.contentBinding.searchBar.frame.getVisibility());
    }

    @Test
    public void searchButtonDoesNothingOfflineAndOpensSearchOnline() {
        offline();
        activity.contentBinding.searchButton.performClick();
        assertTrue(shown(R.id.fragment_holder) instanceof MainFragment);
        online();
        activity.contentBinding.searchButton.performClick();
        assertTrue(shown(R.id.fragment_holder) instanceof SearchFragment);
    }

    @Test
    public void clearPopsBackToTheSearchThenOpensHome() throws Exception {
        controller.newIntent(plain().putExtra("key_open_search", true).putExtra("key_search_string", "otters"));
        final SearchFragment search = searchWithResults(1);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.ads, new Fragment())
                .addToBackStack(null).commit();
        idle();
        activity.contentBinding.toolbar.getMenu().performIdentifierAction(R.id.action_clear, 0);
        assertNull(shown(R.id.ads));
        assertSame(search, shown(R.id.fragment_holder));
        activity.contentBinding.toolbar.getMenu().performIdentifierAction(R.id.action_clear, 0);
        assertTrue(shown(R.id.fragment_holder) instanceof MainFragment);
        assertEquals(View.VISIBLE, activity.contentBinding.headerContent.getVisibility());
    }

    @Test
    public void bellClearsTheBadgeAndTitlesTheNotificationsUntilBack() {
        activity.contentBinding.notificationCount.setText("3");
        activity.contentBinding.notificationCount.setVisibility(View.VISIBLE);
        activity.contentBinding.notificationButton.performClick();
        assertTrue(shown(R.id.fragment_holder) instanceof NotifFragment);
        assertEquals(View.GONE, activity.contentBinding.notificationCount.getVisibility());
        assertEquals("", activity.contentBinding.notificationCount.getText().toString());
        assertEquals(activity.getString(R.string.app_notifications), activity.contentBinding.toolbar.getTitle().toString());
        activity.onBackPressed();
        assertTrue(shown(R.id.fragment_holder) instanceof MainFragment);
        assertEquals(activity.getString(R.string.app_name), activity.contentBinding.toolbar.getTitle().toString());
    }

    @Test
    public void avatarOpensTheAccountScreen() {
        activity.contentBinding.avatarButton.performClick();
        assertEquals(AccountActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private DialogRate openRate() {
        activity.contentBinding.vipButton.performClick();
        return dialog(DialogRate.class);
    }

    @Test
    public void rateDialogLogoTappedElevenTimesOpensTheDebugDialogOnlyOnline() {
        DialogRate rate = openRate();
        offline();
        for (int i = 0; i < 11; i++) rate.binding.logoImage.performClick();
        assertNull(dialog(DialogSenderData.class));
        rate.dismiss();
        online();
        rate = openRate();
        for (int i = 0; i < 11; i++) rate.binding.logoImage.performClick();
        final DialogSenderData debug = dialog(DialogSenderData.class);
        debug.binding.buttonCookies.performClick();
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Cookie ERROR:"));
        debug.binding.buttonReset.performClick();
        assertEquals(1, App.resetState);
        assertEquals(1, KiwiStreamExtractor.resetState);
        debug.binding.buttonNavigate.performClick();
        assertTrue(shown(R.id.fragment_holder) instanceof MainSettingsFragment);
    }

    @Test
    public void rateDialogRatingBelowFiveOpensTheFeedbackDialog() {
        final DialogRate rate = openRate();
        rate.binding.ratingBar.setRating(4);
        rate.binding.rateButton.performClick();
        assertTrue(dialog(DialogWriteFeedback.class) instanceof DialogWriteFeedback);
    }

    @Test
    public void grantedPermissionsRunTheirFollowUps() throws Exception {
        activity.contentBinding.notificationButton.performClick();
        idle();
        final String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        final int[] granted = {PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(777, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(shown(R.id.fragment_holder) instanceof NotifFragment);
        activity.onRequestPermissionsResult(777, permissions, granted);
        assertTrue(shown(R.id.fragment_holder) instanceof MainFragment);

        activity.handleIntent(plain().putExtra("key_link_type", LinkTypes.LinkType.STREAM)
                .putExtra("key_url", base + "/watch?v=v03").putExtra("key_service_id", 1));
        final VideoDetailFragment video = (VideoDetailFragment) shown(R.id.fragment_player_holder);
        activity.onRequestPermissionsResult(778, permissions, granted);
        idle();
        assertTrue(video.getChildFragmentManager().findFragmentByTag("download") instanceof DialogDownloadAds);

        final String notify = "android.permission.POST_NOTIFICATIONS";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(notify);
        activity.onRequestPermissionsResult(PermissionHelper.NOTIFICATION_REQUEST, new String[]{notify}, granted);
        // The device starts the service that the app asked for.
        Robolectric.buildService(NotificationService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        for (final String worker : new String[]{"NotificationWorker", "VideoNotifWorker", "SearchWorker"}) {
            assertEquals(List.of(WorkInfo.State.ENQUEUED), TestWork.states(WorkManager.getInstance(activity), worker));
        }
    }

    private static final class CountingAds implements AdsController {
        int shows;

        @Override
        public void load(final MainActivity activity) {
        }

        @Override
        public void show(final MainActivity activity) {
            shows++;
        }

        @Override
        public void onDestroy() {
        }
    }

    @Test
    public void adsShowOnlyPastTheVideoCountAndNeverToPaidUsers() {
        assertNull(shown(R.id.ads));
        final CountingAds ads = new CountingAds();
        activity.adsController = ads;
        VipStateHolder.playerEvents.setValue(new AdsState.ShowAdsState(0, 0, 2));
        VipStateHolder.pageEvents.setValue(1);
        assertEquals(0, ads.shows);
        VipStateHolder.pageEvents.setValue(2);
        assertEquals(1, ads.shows);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.extra_paid), true).commit();
        VipStateHolder.pageEvents.setValue(3);
        assertEquals(1, ads.shows);
        assertNull(shown(R.id.ads));
    }
}

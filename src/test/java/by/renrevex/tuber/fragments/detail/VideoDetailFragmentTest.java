package by.renrevex.tuber.fragments.detail;

import static by.renrevex.tuber.fragments.detail.VideoScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;

import by.renrevex.tuber.R;
import by.renrevex.tuber.fragments.list.comments.CommentsFragment;
import by.renrevex.tuber.fragments.list.comments.LiveChatFragment;
import by.renrevex.tuber.local.dialog.PlaylistAppendDialog;
import by.renrevex.tuber.local.dialog.PlaylistCreationDialog;
import by.renrevex.tuber.player.playqueue.PlayQueue;
import by.renrevex.tuber.player.playqueue.PlayQueueItem;
import by.renrevex.tuber.util.DialogDownloadAds;
import by.renrevex.tuber.util.DialogTimer;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;
import com.shawnlin.numberpicker.NumberPicker;

import adnetwork.AdNetwork;

import commentinfo.CommentItem;

import helpers.FragmentNavigator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import livechat.LiveChatInfo;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritelix.kju.extractor.livechat.LiveChatPage;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import model.PlaylistEntry;

import platformstub.PlatformServer;

import playback.PlayerHolder;

import playlist.PlaylistManager;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailFragmentTest {
    private static String base;

    @BeforeClass
    public static void startPlatform() {
        base = PlatformServer.start();
    }

    private static VideoDetailFragment open(final AppCompatActivity activity, final String id) {
        FragmentNavigator.openVideo(activity, activity.getSupportFragmentManager(), 1,
                base + "/watch?v=" + id, "", null, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        final VideoDetailFragment fragment = (VideoDetailFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_player_holder);
        waitFor(() -> fragment.currentInfo != null);
        return fragment;
    }

    private static CommentsFragment comments(final VideoDetailFragment fragment) {
        final CommentsFragment comments = (CommentsFragment) fragment.getChildFragmentManager()
                .findFragmentById(R.id.detail_comments_holder);
        waitFor(() -> comments.currentInfo != null);
        return comments;
    }

    private static List<String> authors(final CommentsFragment comments) {
        final List<String> out = new ArrayList<>();
        for (CommentItem item : comments.infoListAdapter.getItems()) {
            out.add(item.getAuthorName());
        }
        return out;
    }

    @Test
    public void openVideoShowsTitleDescriptionAndCommentsInTheSheet() throws Exception {
        final JsonObject catalog = VideoScreen.catalog();
        final JsonObject video = VideoScreen.find(catalog, "videos", "v01");
        final AppCompatActivity activity = VideoScreen.host();
        final VideoDetailFragment fragment = open(activity, "v01");

        assertEquals(video.get("title").getAsString(),
                ((TextView) activity.findViewById(R.id.detail_video_title)).getText().toString());
        assertEquals(video.get("description").getAsString(),
                ((TextView) activity.findViewById(R.id.detail_description_view)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.detail_upload_date_view)).getText().toString().contains("2026"));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.from(activity.findViewById(R.id.fragment_player_holder)).getState());

        final List<JsonObject> expected = VideoScreen.comments(catalog, "v01", null);
        expected.sort(Comparator.comparing((JsonObject c) -> c.get("likes").getAsInt()).reversed());
        final List<String> expectedAuthors = new ArrayList<>();
        expected.forEach(c -> expectedAuthors.add(c.get("author").getAsString()));
        final CommentsFragment comments = comments(fragment);
        assertEquals(expectedAuthors, authors(comments));
        assertEquals(video.get("title").getAsString(), PlayerHolder.get().player.item.getTitle());
    }

    @Test
    public void sortMenuReloadsNewestFirstAndDisabledCommentsRefuseIt() throws Exception {
        final AppCompatActivity activity = VideoScreen.host();
        final CommentsFragment comments = comments(open(activity, "v01"));
        assertTrue(comments.commentsLoaded);
        comments.menuButton.performClick();
        assertNull(ShadowToast.getLatestToast());

        final List<JsonObject> newest = VideoScreen.comments(VideoScreen.catalog(), "v01", null);
        newest.sort(Comparator.comparing((JsonObject c) -> c.get("published").getAsString()).reversed());
        final List<String> expected = new ArrayList<>();
        newest.forEach(c -> expected.add(c.get("author").getAsString()));
        final PopupMenu popup = new PopupMenu(activity, comments.menuButton);
        popup.getMenu().add(0, 0, 0, "newest");
        comments.createMenuItemListener().onMenuItemClick(popup.getMenu().findItem(0));
        waitFor(() -> expected.equals(authors(comments)));

        final AppCompatActivity other = VideoScreen.host();
        final CommentsFragment live = CommentsFragment.newInstance(1, base + "/watch?v=v13", "", null);
        other.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_player_holder, live).commitNow();
        waitFor(() -> live.currentInfo != null);
        ShadowToast.reset();
        live.menuButton.performClick();
        assertEquals(activity.getString(R.string.comments_disabled_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, live.commentsContainer.getVisibility());
    }

    @Test
    public void liveVideoShowsItsChatPolledAtThePageDelayAndSends() throws Exception {
        final AppCompatActivity activity = VideoScreen.host();
        final VideoDetailFragment fragment = open(activity, "v13");
        final LiveChatFragment chat = (LiveChatFragment) fragment.getChildFragmentManager()
                .findFragmentById(R.id.detail_comments_holder);
        int count = 0;
        for (com.google.gson.JsonElement m : VideoScreen.catalog().getAsJsonArray("livechat")) {
            count += m.getAsJsonObject().get("video").getAsString().equals("v13") ? 1 : 0;
        }
        final int messages = count;
        waitFor(() -> chat.infoListAdapter.getItems().size() == messages);
        assertEquals(3000, ((LiveChatInfo) chat.currentInfo).getNextPage().getDelay());
        assertTrue(chat.refreshScheduled);
        assertEquals(VideoScreen.find(VideoScreen.catalog(), "videos", "v13").get("chatHint").getAsString(),
                chat.binding.messageInput.getHint().toString());

        chat.binding.messageInput.setText("Hello from the test");
        chat.binding.sendButton.performClick();
        waitFor(() -> chat.infoListAdapter.getItems().size() == messages + 1);
        assertEquals("Hello from the test", chat.infoListAdapter.getItems().get(messages).getText());
        assertEquals("", chat.binding.messageInput.getText().toString());
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    @Test
    public void aChatPageWithAnErrorIsRetriedAtOnceOnlyOnce() throws Exception {
        final AppCompatActivity activity = VideoScreen.host();
        final VideoDetailFragment fragment = open(activity, "v13");
        final LiveChatFragment chat = (LiveChatFragment) fragment.getChildFragmentManager()
                .findFragmentById(R.id.detail_comments_holder);
        waitFor(() -> chat.currentInfo != null);
        final int shown = chat.infoListAdapter.getItems().size();
        // An error page whose next page starts again at the first message, so a retry shows them twice.
        final LiveChatInfo error = new LiveChatInfo(1, chat.url,
                new LiveChatPage(new JSONObject("{\"error\":\"busy\",\"nextPage\":\"0\",\"delayMs\":3000}")));
        chat.refreshScheduled = false;
        chat.onItemsLoaded(error);
        assertFalse(chat.refreshScheduled);
        waitFor(() -> chat.infoListAdapter.getItems().size() == 2 * shown);
        chat.refreshScheduled = false;
        chat.onItemsLoaded(error);
        assertTrue(chat.refreshScheduled);
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    @Test
    public void playlistDialogCreatesAPlaylistWithTheVideoAndRemovesItAgain() {
        final AppCompatActivity activity = VideoScreen.host();
        final VideoDetailFragment fragment = open(activity, "v01");
        activity.findViewById(R.id.detail_playlist_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final PlaylistAppendDialog append = (PlaylistAppendDialog) fragment.getChildFragmentManager()
                .findFragmentByTag("playlist");
        append.getView().findViewById(R.id.playlist_create_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final PlaylistCreationDialog create = (PlaylistCreationDialog) fragment.getChildFragmentManager()
                .findFragmentByTag("create_playlist");
        ((EditText) create.getDialog().findViewById(R.id.playlist_name)).setText("Forest");
        ((AlertDialog) create.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final PlaylistEntry entry = append.playlistManager.playlists.get(0);
        assertEquals("Forest", entry.name);
        assertEquals(fragment.currentInfo.getUrl(), entry.streams.get(0).url);
        final View row = append.list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(activity.getString(R.string.playlist_remove_from, "Forest"), ((TextView) row).getText().toString());
        row.performClick();
        final List<PlaylistEntry> stored = new PlaylistManager(activity, append.items).load();
        assertEquals("Forest", stored.get(0).name);
        assertTrue(stored.get(0).streams.isEmpty());
    }

    @Test
    public void queueShowsPlayedAndTotalAndCyclesRepeatAndShuffle() {
        final AppCompatActivity activity = VideoScreen.host();
        PlayerHolder.get().play(new PlayQueue(1, Arrays.asList(new PlayQueueItem("a", "u1", 60),
                new PlayQueueItem("b", "u2", 120), new PlayQueueItem("c", "u3", 30))));
        final PlayQueueLisFragment queue = new PlayQueueLisFragment();
        queue.playQueueHolder = PlayerHolder.get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_player_holder, queue).commitNow();

        assertEquals("1:00/3:30", ((AppCompatTextView) queue.binding.playTime).getText().toString());
        final AppCompatImageButton repeat = (AppCompatImageButton) queue.binding.repeatButton;
        repeat.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.splay_repeat, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        repeat.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.splay_next_repeat, shadowOf(repeat.getDrawable()).getCreatedFromResId());

        final AppCompatImageButton shuffle = (AppCompatImageButton) queue.binding.shuffleButton;
        shuffle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(255, shuffle.getImageAlpha());
        assertEquals("b", PlayerHolder.get().playQueue.getItem().getTitle());
        assertEquals(0, PlayerHolder.get().playQueue.getIndex());
        shuffle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(77, shuffle.getImageAlpha());
        assertEquals(1, PlayerHolder.get().playQueue.getIndex());
    }

    @Test
    public void sleepTimerSetsMinutesAndSecondsAndPausesThePlayer() {
        final AppCompatActivity activity = VideoScreen.host();
        final VideoDetailFragment fragment = open(activity, "v01");
        activity.findViewById(R.id.detail_timer_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final DialogTimer timer = (DialogTimer) activity.getSupportFragmentManager().findFragmentByTag("Tagg");
        assertNotNull(timer);
        ((NumberPicker) timer.binding.minutesPicker).setValue(5);
        ((NumberPicker) timer.binding.secondsPicker).setValue(30);
        timer.getDialog().findViewById(R.id.timer_button_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(330, fragment.playerController.sleepTimerSeconds);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Tagg"));
        assertTrue(fragment.handleKey(android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertTrue(!PlayerHolder.get().player.playing);
        assertTrue(fragment.handleKey(android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertTrue(PlayerHolder.get().player.playing);
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(329));
        assertTrue(PlayerHolder.get().player.playing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!PlayerHolder.get().player.playing);
    }

    @Test
    public void downloadStartsOnlyAfterTheAdWasWatchedOrSkipped() {
        for (boolean fill : new boolean[] {true, false}) {
            AdNetwork.fill = fill;
            final AppCompatActivity activity = VideoScreen.host();
            final VideoDetailFragment fragment = open(activity, "v01");
            fragment.showDownloadDialog();
            shadowOf(Looper.getMainLooper()).idle();
            final DialogDownloadAds dialog =
                    (DialogDownloadAds) fragment.getChildFragmentManager().findFragmentByTag("download");
            assertNull(shadowOf(activity).getNextStartedActivity());

            dialog.binding.buttonDownload.performClick();
            assertEquals("Google Download", AdNetwork.requests.get(AdNetwork.requests.size() - 1));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("by.renrevex.tuber.download.DownloadActivity",
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        AdNetwork.fill = false;
    }
}

package by.renrevex.tuber.fragments.list.comments;

import static by.renrevex.tuber.fragments.detail.VideoScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import by.renrevex.tuber.R;
import by.renrevex.tuber.fragments.detail.VideoDetailFragment;
import by.renrevex.tuber.fragments.detail.VideoScreen;
import by.renrevex.tuber.util.DialogCreatemessage;

import com.google.gson.JsonObject;

import commentinfo.CommentItem;

import helpers.CommentsCallback;
import helpers.FragmentNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platformstub.PlatformServer;

import state.UserState;
import state.VipStateHolder;

import user.UserItem;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    @After
    public void signOut() {
        VipStateHolder.userState.setValue(null);
        PlatformServer.start();
    }

    private static CommentsFragment open(final AppCompatActivity activity, final String base, final String id) {
        FragmentNavigator.openVideo(activity, activity.getSupportFragmentManager(), 1,
                base + "/watch?v=" + id, "", null, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        final VideoDetailFragment detail = (VideoDetailFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_player_holder);
        waitFor(() -> detail.getChildFragmentManager().findFragmentById(R.id.detail_comments_holder) != null);
        final CommentsFragment comments = (CommentsFragment) detail.getChildFragmentManager()
                .findFragmentById(R.id.detail_comments_holder);
        waitFor(() -> comments.currentInfo != null);
        return comments;
    }

    private static CommentItem find(final CommentsFragment fragment, final String author) {
        for (CommentItem item : fragment.infoListAdapter.getItems()) {
            if (item.getAuthorName().equals(author)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void pagesLoadAsTheListReachesItsEnd() throws Exception {
        final JsonObject catalog = VideoScreen.catalog();
        for (int i = 0; i < 12; i++) {
            final JsonObject c = new JsonObject();
            c.addProperty("id", "p" + i);
            c.addProperty("video", "v02");
            c.addProperty("author", "Reader " + i);
            c.addProperty("text", "Comment " + i);
            c.addProperty("likes", i);
            c.addProperty("published", "2026-12-01T10:00:00Z");
            catalog.getAsJsonArray("comments").add(c);
        }
        final String base = new PlatformServer(catalog).listen();
        System.setProperty(PlatformServer.PROPERTY, base);
        final CommentsFragment comments = open(VideoScreen.host(), base, "v02");
        assertEquals(10, comments.infoListAdapter.getItems().size());
        assertNotNull(comments.currentNextPage);
        comments.loadMoreItems();
        waitFor(() -> comments.infoListAdapter.getItems().size() == 14);
        assertNull(comments.currentNextPage);
    }

    @Test
    public void commentActionsNeedASignedInUser() {
        final String base = PlatformServer.start();
        final CommentsFragment comments = open(VideoScreen.host(), base, "v01");
        final CommentItem mira = find(comments, "Mira");
        comments.createCommentsCallback().onLikeClick(mira);
        assertEquals(comments.getString(R.string.login_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(mira.isLiked());

        VipStateHolder.userState.setValue(new UserState.LoggedIn(new UserItem()));
        comments.headerBinding.root.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(comments.getChildFragmentManager().findFragmentByTag("tag") instanceof DialogCreatemessage);
        final CommentsCallback<CommentItem> callback = comments.createCommentsCallback();
        final int likes = mira.getLikeCount();
        callback.onLikeClick(mira);
        waitFor(mira::isLiked);
        assertEquals(likes + 1, mira.getLikeCount());
        callback.onDislikeClick(mira);
        waitFor(mira::isDisliked);
        assertFalse(mira.isLiked());
        assertEquals(likes, mira.getLikeCount());
    }

    @Test
    public void repliesShowAndReplyingIsForVipOnly() throws Exception {
        final String base = PlatformServer.start();
        final AppCompatActivity activity = VideoScreen.host();
        VipStateHolder.userState.setValue(new UserState.LoggedIn(new UserItem()));
        final CommentsFragment comments = open(activity, base, "v01");
        comments.createCommentsCallback().onRepliesClick(find(comments, "Tomas"));
        shadowOf(Looper.getMainLooper()).idle();
        final SecondCommentsFragment replies = (SecondCommentsFragment) comments.getParentFragmentManager()
                .findFragmentById(R.id.second_main_content);
        waitFor(() -> replies.currentInfo != null);
        assertEquals(VideoScreen.comments(VideoScreen.catalog(), null, "c02").size(),
                replies.infoListAdapter.getItems().size());
        assertEquals("Nature Lens", replies.infoListAdapter.getItems().get(0).getAuthorName());

        replies.headerBinding.root.performClick();
        assertEquals(activity.getString(R.string.menu_not_vip), ShadowToast.getTextOfLatestToast());
        assertNull(replies.getChildFragmentManager().findFragmentByTag("tag"));

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("key_vip_share", 1)
                .putLong("key_vip_share_time", System.currentTimeMillis() + 60000).commit();
        replies.headerBinding.root.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final DialogCreatemessage dialog = (DialogCreatemessage) replies.getChildFragmentManager().findFragmentByTag("tag");
        ((EditText) dialog.getDialog().findViewById(R.id.create_message_input)).setText("Lovely place");
        dialog.getDialog().findViewById(R.id.create_message_send).performClick();
        waitFor(() -> "Lovely place".equals(replies.infoListAdapter.getItems().get(0).getText()));
        assertTrue(replies.onBackPressed());
    }
}

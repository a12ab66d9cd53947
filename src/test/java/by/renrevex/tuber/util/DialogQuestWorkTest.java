package by.renrevex.tuber.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import adnetwork.AdNetwork;

import by.renrevex.tuber.MainActivity;
import by.renrevex.tuber.R;
import by.renrevex.tuber.fragments.MainFragment;
import by.renrevex.tuber.fragments.list.home.DefaultHomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogQuestWorkTest {
    private DefaultHomeFragment home;

    /** The quest as the home header's button opens it in the running app. */
    private DialogQuestWork openFromHomeHeader() {
        final MainActivity activity =
                Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final MainFragment main =
                (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        home = (DefaultHomeFragment) main.getChildFragmentManager().findFragmentById(R.id.main_tab_container);
        home.viralBinding.shareButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogQuestWork) home.getParentFragmentManager().findFragmentByTag("tag");
    }

    private static void watch(final DialogQuestWork quest) {
        quest.binding.actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void noFill() {
        AdNetwork.fill = false;
    }

    @Test
    public void theLastOfTheWatchedAdsGrantsSevenDaysOfVipAndDropsTheHeader() {
        AdNetwork.fill = true;
        final DialogQuestWork quest = openFromHomeHeader();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(quest.requireContext());
        watch(quest);
        assertEquals(1, prefs.getInt("key_vip_admob_showed_count", 0));
        assertEquals("You have watched 1/2 ads. One more!", quest.binding.messageText.getText().toString());
        assertEquals(0, prefs.getInt("key_vip_share", 0));

        final long before = System.currentTimeMillis();
        watch(quest);
        assertEquals(1, prefs.getInt("key_vip_share", 0));
        assertEquals(0, prefs.getInt("key_vip_admob_showed_count", -1));
        final long until = prefs.getLong("key_vip_share_time", 0);
        assertTrue(until >= before + 7 * 86_400_000L && until <= System.currentTimeMillis() + 7 * 86_400_000L);
        assertEquals(home.infoListAdapter.getItems().size(), home.infoListAdapter.getItemCount());

        quest.binding.actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(quest.isAdded());
    }
}

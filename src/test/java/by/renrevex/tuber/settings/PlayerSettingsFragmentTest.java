package by.renrevex.tuber.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import by.renrevex.tuber.R;
import by.renrevex.tuber.player.playqueue.PlayQueue;
import by.renrevex.tuber.player.playqueue.PlayQueueItem;
import playback.PlayerHolder;
import player.Player;
import state.VipStateHolder;
import vip.VipState;

@RunWith(RobolectricTestRunner.class)
public class PlayerSettingsFragmentTest {
    private final SettingsScreensTest.Host host = Robolectric.buildActivity(SettingsScreensTest.Host.class).setup().get();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host);

    private PlayerSettingsFragment show(final Player player) {
        final PlayerSettingsFragment fragment = new PlayerSettingsFragment();
        fragment.player = player;
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment)
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @After
    public void dropPlayer() {
        PlayerHolder.get().player = null;
        PlayerHolder.get().playQueue = null;
    }

    @Test
    public void showsStoredValuesAndStoresChangesForThePlayer() {
        prefs.edit().putString("key_forward_speed", "2X").putBoolean("autoinfinity_play", false)
                .putString("cache_webm_dash_codec", "webm").putString("subtitle_preferred_languages", "de").commit();
        dropPlayer();
        PlayerHolder.get().play(new PlayQueue(0, Arrays.asList(new PlayQueueItem("a", "u1", 60),
                new PlayQueueItem("b", "u2", 90))));
        final Player player = new Player(host, PlayerHolder.get());
        final PlayerSettingsFragment screen = show(player);

        assertEquals("2X", screen.binding.speedValue.getText().toString());
        assertFalse(screen.binding.autoPlaySwitch.isChecked());
        assertEquals("WebM (VP9)", screen.binding.codecValue.getText().toString());
        assertTrue(screen.binding.muteSwitch.isChecked());

        screen.binding.speedValue.performClick();
        screen.playbackSpeedMenu.getMenu().performIdentifierAction(2, 0);
        assertEquals("3X", prefs.getString("key_forward_speed", null));
        assertEquals("3X", screen.binding.speedValue.getText().toString());

        screen.binding.muteSwitch.performClick();
        assertEquals(0f, PlayerHolder.get().player.getVolume(), 0f);
        assertEquals("Sound off", ShadowToast.getTextOfLatestToast());
        screen.binding.optionSwitch.performClick();
        assertTrue(PlayerHolder.get().player.shuffle);

        final VipState texts = new VipState() { };
        texts.captionText = "de";
        texts.languages = Arrays.asList("en", "de");
        VipStateHolder.playerSettingsState.setValue(texts);
        assertEquals("de", screen.binding.captionValue.getText().toString());
        assertEquals(Arrays.asList("de", "de"), player.trackSelector.getParameters().preferredTextLanguages);
        screen.languageMenu.getMenu().performIdentifierAction(1, 0);
        assertEquals("en", prefs.getString("subtitle_preferred_languages", null));
        assertEquals("en", player.trackSelector.getParameters().preferredTextLanguages.get(0));
        assertFalse(player.trackSelector.getParameters().getRendererDisabled(player.getCaptionRendererIndex()));
    }

    @Test
    public void withoutAPlayerItPopsItself() {
        final PlayerSettingsFragment screen = show(null);
        final FragmentManager fragments = host.getSupportFragmentManager();
        assertEquals(0, fragments.getBackStackEntryCount());
        assertFalse(screen.isAdded());
        assertNull(screen.binding);
    }
}

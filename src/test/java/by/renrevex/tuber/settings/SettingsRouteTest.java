package by.renrevex.tuber.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import by.renrevex.tuber.MainActivity;
import by.renrevex.tuber.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsRouteTest {
    private final Intent plain = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, plain);

    @Test
    public void openSettingRouteShowsTheSettingsInTheMainScreen() {
        final MainActivity activity = controller.setup().get();
        controller.newIntent(new Intent(plain).putExtra("key_open_setting", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder)
                instanceof MainSettingsFragment);
    }

    @Test
    public void playbackSpeedIsKeptOnExitWhenTheResetSwitchIsOff() {
        final MainActivity activity = controller.setup().get();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putBoolean(activity.getString(R.string.playback_reset_on_exit_key), false)
                .putFloat(activity.getString(R.string.playback_speed_key), 2f).commit();
        activity.finish();
        controller.pause().stop().destroy();
        assertEquals(2f, prefs.getFloat(activity.getString(R.string.playback_speed_key), 0), 0f);
    }
}

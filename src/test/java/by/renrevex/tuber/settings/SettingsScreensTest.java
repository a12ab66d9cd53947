package by.renrevex.tuber.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import by.renrevex.tuber.R;
import by.renrevex.tuber.notifications.NotificationService;
import by.renrevex.tuber.notifications.TestWork;
import helpers.FragmentNavigator;
import helpers.HistoryMode;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /** An activity with the app's fragment holder, as MainActivity has. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(final Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            final FrameLayout holder = new FrameLayout(this);
            holder.setId(R.id.fragment_holder);
            setContentView(holder);
        }
    }

    private Host host;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(host);
        FragmentNavigator.openSettings(host, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PreferenceFragmentCompat shown() {
        return (PreferenceFragmentCompat) host.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    /** Opens a sub-screen of the main settings the way a tap on its entry does. */
    private PreferenceFragmentCompat open(final String entry, final Class<? extends Fragment> screen) {
        assertTrue(shown() instanceof MainSettingsFragment);
        shown().findPreference(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen, shown().getClass());
        return shown();
    }

    @Test
    public void notificationSwitchStopsThatWorkerBeingScheduled() throws Exception {
        final PreferenceFragmentCompat screen = open("settings_notifications", NotificationSettingsFragment.class);
        screen.findPreference(host.getString(R.string.notification_feed_key)).performClick();
        assertFalse(prefs.getBoolean(host.getString(R.string.notification_feed_key), true));

        final WorkManager workManager = TestWork.init(host);
        NotificationService.scheduleWorkers(host);
        assertEquals(List.of(), TestWork.states(workManager, "NotificationWorker"));
        assertEquals(List.of(WorkInfo.State.ENQUEUED), TestWork.states(workManager, "VideoNotifWorker"));
    }

    @Test
    public void pausingHistoryAfterConfirmingStopsSavingIt() {
        final PreferenceFragmentCompat screen = open("settings_history", HistorySettingsFragment.class);
        assertTrue(HistoryMode.isSaving(host));
        screen.findPreference(host.getString(R.string.key_history_pause)).performClick();
        final AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(HistoryMode.isSaving(host));
    }

    @Test
    public void debugSwitchStoresTheNumberMainActivityLooksFor() {
        final Preference fragmentListener = open("settings_debug", DebugSettingsFragment.class)
                .findPreference("key_debug_fragment_listener");
        fragmentListener.performClick();
        assertEquals(5, prefs.getInt("key_debug_fragment_listener", 0));
        fragmentListener.performClick();
        assertEquals(0, prefs.getInt("key_debug_fragment_listener", 0));
    }

    @Test
    public void playbackResetSwitchIsStoredUnderTheKeyMainActivityReads() {
        final String key = host.getString(R.string.playback_reset_on_exit_key);
        open("settings_oyf", YadiFernandoSettingsFragment.class).findPreference(key).performClick();
        assertFalse(prefs.getBoolean(key, true));
    }
}

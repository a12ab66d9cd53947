package by.renrevex.tuber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import backpress.BackPressHandler;

import by.renrevex.tuber.fragments.MainFragment;
import by.renrevex.tuber.fragments.list.NotifFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import permissions.PermissionHelper;
import state.VipStateHolder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class, StartApp.launcherIntent());

    private MainActivity start() {
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    @Test
    public void launcherIntentOpensHomeInTheMainLayout() {
        MainActivity activity = start();
        assertTrue(activity.findViewById(R.id.main_toolbar) instanceof Toolbar);
        assertNotNull(BottomSheetBehavior.from(activity.binding.bottomSheet));
        assertTrue(shown(activity) instanceof MainFragment);
    }

    @Test
    public void adTimerBlocksUntilItsMinutesPassed() {
        MainActivity activity = start();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("key_admob_timer", System.currentTimeMillis() - 10 * 60000L).commit();
        MainActivity.shownCounter = 3;
        assertTrue(activity.canShowAdAfterMinutes(5));
        assertFalse(activity.canShowAdAfterMinutes(30));
        assertEquals(0, MainActivity.shownCounter);
    }

    @Test
    public void plainIntentRoutesHomeWhileLauncherIntentIsIgnored() {
        MainActivity activity = start();
        activity.contentBinding.notificationButton.performClick();
        assertTrue(shown(activity) instanceof NotifFragment);
        controller.newIntent(StartApp.launcherIntent());
        assertTrue(shown(activity) instanceof NotifFragment);
        controller.newIntent(new Intent(activity, MainActivity.class));
        assertTrue(shown(activity) instanceof MainFragment);
    }

    @Test
    public void cancelledPermissionRequestRunsNoFollowUp() {
        MainActivity activity = start();
        MainActivity.notificationServiceRequested = false;
        String[] permissions = {"android.permission.POST_NOTIFICATIONS"};
        activity.onRequestPermissionsResult(PermissionHelper.NOTIFICATION_REQUEST, permissions, new int[0]);
        assertFalse(MainActivity.notificationServiceRequested);
        activity.onRequestPermissionsResult(PermissionHelper.NOTIFICATION_REQUEST, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(MainActivity.notificationServiceRequested);
    }

    @Test
    public void rotationCancelsTheOldInstancesSessionMonitor() {
        MainActivity activity = start();
        activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0).edit()
                .putBoolean(activity.getString(R.string.run_session_new_key), true).commit();
        controller.pause().resume();
        assertNotNull(activity.sessionChecker);
        controller.recreate();
        assertNull(activity.sessionChecker);
        assertNotNull(controller.get().sessionChecker);
    }

    public static class Consuming extends Fragment implements BackPressHandler {
        int presses;

        @Override
        public boolean onBackPressed() {
            presses++;
            return true;
        }
    }

    @Test
    public void backGoesToTheHolderFragmentThenTheLastEntryExits() {
        MainActivity activity = start();
        Consuming consuming = new Consuming();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, consuming).addToBackStack(null).commit();
        shown(activity);
        activity.onBackPressed();
        assertEquals(1, consuming.presses);
        assertFalse(activity.isFinishing());
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNotNull(VipStateHolder.exitEvents.getValue());
    }
}

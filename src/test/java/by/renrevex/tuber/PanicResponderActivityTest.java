package by.renrevex.tuber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PanicResponderActivityTest {
    private static ActivityController<PanicResponderActivity> start(final String action) {
        return Robolectric.buildActivity(PanicResponderActivity.class, new Intent(action)).create();
    }

    @Test
    public void panicTriggerStartsExitActivityInAClearedTask() {
        final PanicResponderActivity activity =
                start("info.guardianproject.panic.action.TRIGGER").get();
        final Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());

        final ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, started).create().get();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void otherActionOnlyClosesItself() {
        final PanicResponderActivity activity = start(Intent.ACTION_VIEW).get();
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}

package by.renrevex.tuber.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import by.renrevex.tuber.MainActivity;
import by.renrevex.tuber.R;
import by.renrevex.tuber.network.ConfigRequest;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import state.VipStateHolder;

@RunWith(RobolectricTestRunner.class)
public class PotRequestsTest {
    @After
    public void noWebViewStart() {
        ConfigRequest.mode = 0;
        VipStateHolder.webViewEvents.setValue(0);
    }

    /** The wait as the main screen shows it while its WebView starts. */
    @Test
    public void theWaitsCloseButtonClosesIt() {
        final FragmentManager fm = Robolectric.buildActivity(MainActivity.class).setup().get()
                .getSupportFragmentManager();
        final DialogPlsWait wait = new DialogPlsWait();
        wait.show(fm, "tagWait");
        fm.executePendingTransactions();
        wait.binding.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wait.isAdded());
    }

    /**
     * Main screens of earlier tests in this JVM are never destroyed and still observe the shared
     * event; the first of them to hear it shows the wait, so the wait is found as the latest dialog.
     */
    @Test
    public void aWaitShowsWhileTheWebViewStartsAndClosesOnceItsPotRequestCompletes() {
        ConfigRequest.mode = 1;
        Robolectric.buildActivity(MainActivity.class).setup();
        VipStateHolder.webViewEvents.setValue(2);
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog wait = ShadowDialog.getLatestDialog();
        assertNotNull(wait.findViewById(R.id.wait_close));
        assertFalse(wait.isShowing());
    }
}

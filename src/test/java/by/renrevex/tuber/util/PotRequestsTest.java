package by.renrevex.tuber.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import by.renrevex.tuber.App;
import by.renrevex.tuber.MainActivity;
import by.renrevex.tuber.network.ConfigRequest;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritelix.kju.extractor.serv.extractors.KiwiStreamExtractor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import state.VipStateHolder;

@RunWith(RobolectricTestRunner.class)
public class PotRequestsTest {
    private static MainActivity start() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The main screen as the web view start finds it. Activities of earlier tests in this JVM are
     * never destroyed and still observe the shared event, so their observers are dropped first.
     */
    private static FragmentManager startForWebView() throws Exception {
        final Field observers = LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        final List<Observer<? super Integer>> old = new ArrayList<>();
        for (Map.Entry<Observer<? super Integer>, ?> e
                : (Iterable<Map.Entry<Observer<? super Integer>, ?>>) observers.get(VipStateHolder.webViewEvents)) {
            old.add(e.getKey());
        }
        old.forEach(VipStateHolder.webViewEvents::removeObserver);
        ConfigRequest.mode = 1;
        return start().getSupportFragmentManager();
    }

    private static int lastPotRequest() {
        return App.potManager.reasons.get(App.potManager.reasons.size() - 1);
    }

    @After
    public void noWebViewStart() {
        ConfigRequest.mode = 0;
        VipStateHolder.webViewEvents.setValue(0);
    }

    @Test
    public void aWaitShowsWhileTheWebViewStartsAndItsCloseSendsPotRequest12() throws Exception {
        final FragmentManager fm = startForWebView();
        VipStateHolder.webViewEvents.setValue(1);
        fm.executePendingTransactions();
        final DialogPlsWait wait = (DialogPlsWait) fm.findFragmentByTag("tagWait");
        assertTrue(wait.getDialog().isShowing());
        assertEquals(2, lastPotRequest());

        wait.binding.c.performClick();
        assertEquals(12, lastPotRequest());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wait.isAdded());
    }

    @Test
    public void theWaitClosesOnceTheWebViewStartsPotRequestCompletes() throws Exception {
        final FragmentManager fm = startForWebView();
        VipStateHolder.webViewEvents.setValue(2);
        fm.executePendingTransactions();
        final DialogPlsWait wait = (DialogPlsWait) fm.findFragmentByTag("tagWait");
        assertTrue(wait.waiting);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wait.isAdded());
        assertFalse(wait.waiting);
        assertEquals(2, lastPotRequest());
    }

    @Test
    public void theDebugDialogsResetSendsPotRequest13() {
        final MainActivity activity = start();
        // The VIP button opens the rating dialog; its eleventh logo tap opens the debug dialog.
        activity.contentBinding.vipButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final DialogRate rate = (DialogRate) activity.getSupportFragmentManager().findFragmentByTag("tag");
        for (int i = 0; i < 11; i++) rate.binding.logoImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final DialogSenderData debug = (DialogSenderData) activity.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof DialogSenderData).findFirst().get();

        debug.binding.buttonReset.performClick();
        assertEquals(1, App.resetState);
        assertEquals(1, KiwiStreamExtractor.resetState);
        assertEquals(13, lastPotRequest());
    }
}

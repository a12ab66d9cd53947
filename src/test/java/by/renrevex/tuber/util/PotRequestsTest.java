package by.renrevex.tuber.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import by.renrevex.tuber.App;
import by.renrevex.tuber.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritelix.kju.extractor.serv.extractors.KiwiStreamExtractor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PotRequestsTest {
    private static MainActivity start() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int lastPotRequest() {
        return App.potManager.reasons.get(App.potManager.reasons.size() - 1);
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

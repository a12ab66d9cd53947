package by.renrevex.tuber.account;

import static by.renrevex.tuber.account.AccountTestSupport.tap;
import static by.renrevex.tuber.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import accountmenu.MenuItem.ItemId;
import by.renrevex.tuber.AccountActivity;
import by.renrevex.tuber.R;
import by.renrevex.tuber.SafetyActivity;
import by.renrevex.tuber.StopAdsActivity;
import by.renrevex.tuber.VipActivity;
import by.renrevex.tuber.download.DownloadActivity;
import by.renrevex.tuber.util.DialogUpdate;
import by.renrevex.tuber.util.DialogWriteFeedback;
import by.renrevex.tuber.util.feedback.FeedbackActivity;
import by.renrevex.tuber.util.feedback.FeedbackQuestionFragment;
import downloads.DownloadsFragment;
import standin.FeedbackServer;
import standin.StandIns;
import standin.StorePageServer;
import state.VipStateHolder;
import us.britevel.giga.service.DownloadManagerService;
import vip.VipState;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static String feedbackUrl;
    private static String updateUrl;

    /** The stand-in servers run in this test's class loader, so the test sees what they hold. */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
        feedbackUrl = System.setProperty("tuber.feedback.url", FeedbackServer.start());
        updateUrl = System.setProperty("tuber.update.url", StorePageServer.start());
    }

    @AfterClass
    public static void restore() {
        System.setProperty("tuber.feedback.url", feedbackUrl);
        System.setProperty("tuber.update.url", updateUrl);
    }

    @After
    public void reset() {
        VipStateHolder.vipState.setValue(null);
        StorePageServer.version = "0.2.0.5";
    }

    @Test
    public void vipScreenClosesWithoutVipAndShowsTheExpiryOtherwise() {
        assertTrue(Robolectric.buildActivity(VipActivity.class).create().get().isFinishing());

        VipStateHolder.vipState.setValue(new VipState.VipActive(2, true, 5, "INV42"));
        final VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertFalse(vip.isFinishing());
        assertEquals(vip.getResources().getQuantityString(R.plurals.subscriptionIsAlive, 5, 5),
                vip.binding.expirationText.getText().toString());
        assertEquals(vip.getString(R.string.your_invite_code) + " INV42", vip.binding.inviteCodeText.getText().toString());

        VipStateHolder.vipState.setValue(new VipState.VipActive(2, false, 0, "INV42"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(vip.getString(R.string.subscription_expired), vip.binding.expirationText.getText().toString());
    }

    @Test
    public void stopAdsPurchaseIsAnsweredUnpaid() {
        final StopAdsActivity stopAds = Robolectric.buildActivity(StopAdsActivity.class).setup().get();
        stopAds.purchaseButton.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(stopAds).getBoolean("extra_paid", false));
        assertFalse(stopAds.isFinishing());
    }

    @Test
    public void checkForUpdatesOffersTheStoreOnlyForANewerVersion() throws Exception {
        final AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        tap(activity, ItemId.ITEM_ID_UPDATE);
        waitFor(() -> activity.getString(R.string.no_update_available)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        StorePageServer.version = "0.2.1.0";
        tap(activity, ItemId.ITEM_ID_UPDATE);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("update") != null);
        final DialogUpdate dialog = (DialogUpdate) activity.getSupportFragmentManager().findFragmentByTag("update");
        dialog.binding.button.performClick();
        final Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=by.renrevex.tuber", store.getDataString());
    }

    @Test
    public void feedbackReachesTheFeedbackServer() throws Exception {
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = feedback.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        assertEquals(3, list.getChildCount());

        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feedback.getSupportFragmentManager().findFragmentById(R.id.fragment_holder)
                instanceof FeedbackQuestionFragment);
        assertEquals(feedback.getString(R.string.feedback_title_questions), feedback.getSupportActionBar().getTitle());
        feedback.getSupportFragmentManager().popBackStackImmediate();

        final RecyclerView main = feedback.findViewById(R.id.list);
        main.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        main.layout(0, 0, 1080, 2000);
        main.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final DialogWriteFeedback write = (DialogWriteFeedback) feedback.getSupportFragmentManager().findFragmentByTag("tag");
        write.binding.messageEdit.setText("The player stops after a minute");
        write.binding.sendButton.performClick();
        waitFor(() -> FeedbackServer.received.stream().anyMatch(m -> m.contains("FeedbackMessage: The player stops after a minute")));
    }

    @Test
    public void downloadsScreenStartsTheDownloadEngineAndSafetyScreenOpens() {
        final DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadManagerService.class.getName(),
                shadowOf(downloads).getNextStartedService().getComponent().getClassName());
        final DownloadsFragment list = (DownloadsFragment) downloads.getSupportFragmentManager().findFragmentByTag("fragment_tag");
        assertEquals(View.VISIBLE, list.requireView().findViewById(R.id.downloads_empty).getVisibility());

        final SafetyActivity safety = Robolectric.buildActivity(SafetyActivity.class).setup().get();
        assertEquals(safety.getString(R.string.full_screen_text),
                ((TextView) safety.findViewById(R.id.text7)).getText().toString());
    }
}

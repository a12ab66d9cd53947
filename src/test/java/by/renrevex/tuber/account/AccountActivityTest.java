package by.renrevex.tuber.account;

import static by.renrevex.tuber.account.AccountTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import account.Profile;
import accountmenu.MenuItem.ItemId;
import by.renrevex.tuber.AccountActivity;
import by.renrevex.tuber.R;
import by.renrevex.tuber.SafetyActivity;
import by.renrevex.tuber.StopAdsActivity;
import by.renrevex.tuber.VipActivity;
import by.renrevex.tuber.download.DownloadActivity;
import by.renrevex.tuber.local.DialogShareVip;
import by.renrevex.tuber.local.account.AccFragment;
import by.renrevex.tuber.local.noauthsignin.SignInLibraryFragment;
import by.renrevex.tuber.util.DialogRate;
import by.renrevex.tuber.util.DialogWriteFeedback;
import by.renrevex.tuber.util.feedback.FeedbackActivity;
import state.AuthEvent;
import state.VipStateHolder;
import vip.VipState;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    @After
    public void reset() {
        VipStateHolder.state.setValue(null);
        VipStateHolder.vipState.setValue(null);
    }

    private static AccountActivity open() {
        return Robolectric.buildActivity(AccountActivity.class).setup().get();
    }

    private static String started(final AccountActivity activity) {
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        final AccountActivity activity = open();
        assertEquals(9, activity.menuItems.size());
        assertTrue(((TextView) activity.findViewById(R.id.versionsymbols)).getText().toString().endsWith(" 0.2.0.5"));

        tap(activity, ItemId.ITEM_ID_SETTINGS);
        final Intent settings = shadowOf(activity).getNextStartedActivity();
        assertTrue(settings.getBooleanExtra("key_open_setting", false));
        tap(activity, ItemId.ITEM_ID_SHARE);
        assertEquals(Intent.ACTION_CHOOSER, started(activity));
        tap(activity, ItemId.ITEM_ID_FACEBOOK);
        assertEquals(Intent.ACTION_VIEW, started(activity));
        tap(activity, ItemId.ITEM_ID_FEEDBACK);
        assertEquals(FeedbackActivity.class.getName(), started(activity));
        tap(activity, ItemId.ITEM_ID_STOPAD);
        assertEquals(StopAdsActivity.class.getName(), started(activity));
        tap(activity, ItemId.DOWNLOAD);
        assertEquals(DownloadActivity.class.getName(), started(activity));
        tap(activity, ItemId.ITEM_ID_SAFETY);
        assertEquals(SafetyActivity.class.getName(), started(activity));

        tap(activity, ItemId.ITEM_ID_STAR);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag") instanceof DialogRate);
        assertEquals(1, AccountActivity.counter);
        final DialogRate rate = (DialogRate) activity.getSupportFragmentManager().findFragmentByTag("tag");
        rate.binding.ratingBar.setRating(5);
        rate.binding.rateButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_no_play_services), ShadowToast.getTextOfLatestToast());

        tap(activity, ItemId.ITEM_ID_STAR);
        final DialogRate second = (DialogRate) activity.getSupportFragmentManager().findFragmentByTag("tag");
        second.binding.ratingBar.setRating(3);
        second.binding.rateButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag") instanceof DialogWriteFeedback);

        activity.findViewById(R.id.policyview).performClick();
        assertEquals("https://site.example/index1.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void paidSetupOffersTheSubscriptionInsteadOfStopAds() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("key_load_ads", true).putInt("key_show_rate_in_menu", 0).apply();
        final AccountActivity activity = open();
        assertEquals(8, activity.menuItems.size());
        tap(activity, ItemId.ITEM_ID_VIP_ADS_PAID);
        assertEquals(VipActivity.class.getName(), started(activity));
    }

    @Test
    public void signInStateDecidesWhatTheSettingsContainerShows() {
        final AccountActivity activity = open();
        final View container = activity.findViewById(R.id.settings);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(null, activity.presenter);

        VipStateHolder.state.setValue(new AuthEvent.LoggedIn(new Profile("Ann", null)));
        shadowOf(Looper.getMainLooper()).idle();
        final AccFragment profile = (AccFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        assertEquals("Ann", profile.title.getText().toString());
        assertEquals(View.VISIBLE, container.getVisibility());

        VipStateHolder.state.setValue(new AuthEvent.LogoutRequest(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.settings));

        VipStateHolder.state.setValue(new AuthEvent.Loading());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.presenter);
    }

    @Test
    public void libraryPromptLeavesOnlyOnceSignedIn() {
        final AccountActivity host = open();
        final SignInLibraryFragment prompt = new SignInLibraryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, prompt)
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.library),
                ((TextView) prompt.requireView().findViewById(R.id.sign_in_title)).getText().toString());

        prompt.requireView().findViewById(R.id.sign_in_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.returnedFromSignIn);
        assertTrue(prompt.isAdded());

        VipStateHolder.state.setValue(new AuthEvent.LoggedIn(new Profile("Ann", null)));
        prompt.onSignInReturned();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isAdded());
    }

    @Test
    public void sharingForVipGrantsAWeekAndShares() {
        final AccountActivity activity = open();
        new DialogShareVip(new AccountActivity.ShareVipListener(activity))
                .show(activity.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();
        final DialogShareVip dialog = (DialogShareVip) activity.getSupportFragmentManager().findFragmentByTag("share");
        dialog.binding.whatsapp.performClick();
        final android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(1, prefs.getInt("key_vip_share", 0));
        assertTrue(prefs.getLong("key_vip_share_time", 0) > System.currentTimeMillis() + 6L * 24 * 3600 * 1000);
        assertEquals(Integer.valueOf(1), VipStateHolder.shareState.getValue());
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void privacyOptionsOnlyAtVipLevelThree() {
        assertEquals(View.GONE, open().findViewById(R.id.vip_button).getVisibility());
        VipStateHolder.vipState.setValue(new VipState.VipActive(3, true, 10, "X"));
        final View button = open().findViewById(R.id.vip_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        final int before = UserMessagingPlatform.privacyOptionsShown;
        button.performClick();
        assertEquals(before + 1, UserMessagingPlatform.privacyOptionsShown);
    }
}

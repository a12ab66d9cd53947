/*
 * Builds a dialog that asks the user to watch a set number of rewarded ads and, once enough are
 * counted, switches the stored VIP flags on for a limited time. onCreateDialog inflates the
 * layout, checks the required views, wires the close and watch buttons, and restores the number of
 * ads already watched from default shared preferences. The ad helper is handed this dialog for
 * both callback interfaces it implements, so showProgress, hideProgress and onAdWatched are driven
 * from there. onAdWatched raises and saves the count, then either refreshes the "x/N" text or
 * grants the reward. The binding and prefs fields are only set in onCreateDialog, so the callbacks
 * rely on it having run first.
 */
package by.renrevex.tuber.util;

import state.Event;
import state.VipStateHolder;

import helpers.ActivityInitializer;
import helpers.ConfigChecker;
import helpers.QuestDoneClickListener;

import ads.AdsViewCallbacks;

import viewutil.ViewFinder;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import by.renrevex.tuber.MainActivity;
import by.renrevex.tuber.R;
import by.renrevex.tuber.fragments.list.home.DefaultHomeFragment;

import com.google.android.gms.internal.ads.LX;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class DialogQuestWork extends DialogFragment implements AdsViewCallbacks, AdLoader.AdLoaderListener {

    public AdLoader rewardAdHelper;
    public LX binding;
    public DefaultHomeFragment.VipClickListener.QuestCallback homeFragmentRef;

    public SharedPreferences prefs;
    /**
     * Length of the granted VIP period in days; onAdWatched turns it into an end time in
     * milliseconds.
     */
    public int vipDurationDays;
    /**
     * Number of watched ads needed for the reward; it also fills the plural count in the intro
     * text and the denominator of the "x/N" progress.
     */
    public int adShowLimit;
    /**
     * Ads watched so far, mirrored in the key_vip_admob_showed_count preference so progress
     * survives closing and reopening the dialog.
     */
    public int adShownCount;

    /**
     * Defaults are seven days of VIP after two watched ads, with the count at zero until the saved
     * value is read.
     */
    public DialogQuestWork() {
        vipDurationDays = 7;
        adShowLimit = 2;
        adShownCount = 0;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(2131558486, null, false);
        // Ищем обязательные view; если какой-то нет, ниже бросаем исключение с её ID
        int i = 2131361928;
        if (ViewFinder.findChild(2131361928, view) != null) {
            i = 2131361941;
            Button button = (Button) ViewFinder.findChild(2131361941, view);
            if (button != null) {
                i = 2131362276;
                ImageView closeImage = (ImageView) ViewFinder.findChild(2131362276, view);
                if (closeImage != null) {
                    i = 2131362277;
                    if (ViewFinder.findChild(2131362277, view) != null) {
                        i = 2131362343;
                        ProgressBar progressBar = (ProgressBar) ViewFinder.findChild(2131362343, view);
                        if (progressBar != null) {
                            i = 2131363209;
                            TextView messageText = (TextView) ViewFinder.findChild(2131363209, view);
                            if (messageText != null) {
                                i = 2131363210;
                                TextView descriptionText = (TextView) ViewFinder.findChild(2131363210, view);
                                if (descriptionText != null) {
                                    // Only the views used later go into the binding (root, watch
                                    // button, close image, progress bar, message and description);
                                    // the two views that are only checked for presence are not
                                    // kept.
                                    binding = new LX((ConstraintLayout) view, button, closeImage, progressBar,
                                            messageText, descriptionText);

                                    // The dialog itself is passed twice, matching the two callback
                                    // interfaces it implements.
                                    rewardAdHelper = new AdLoader(S(), S(), this, this, "Google Reward");

                                    // Подгружаем настройки
                                    prefs = PreferenceManager.getDefaultSharedPreferences(U());
                                    // The starting count defaults to 0 on first use, and
                                    // onAdWatched resets it to 0 after granting the reward, so
                                    // each new quest starts from scratch.
                                    adShownCount = prefs.getInt("key_vip_admob_showed_count", 0);

                                    // Формируем и выставляем главный текст
                                    String progressTxt = getString(R.string.you_should_see_two) +
                                            U().getResources().getQuantityString(R.plurals.ads_count, adShowLimit, adShowLimit) +
                                            getString(R.string.for_this_feature_one_time_to_use);

                                    ((TextView) binding.e).setText(progressTxt);

                                    // --- Если уже начали смотреть, показываем счет сразу ---
                                    if (adShownCount > 0) updateProgressText();
                                    // --- ЗАКРЫТИЕ ПО КРЕСТУ ---
                                    ((ImageView) binding.c).setOnClickListener(v -> dismissInternal(false, false));

                                    // --- ПРОГРЕСС ---
                                    VipStateHolder.questProgress.j(new Event<>(0));

                                    // --- КНОПКА "СМОТРЕТЬ РЕКЛАМУ" ---
                                    ((Button) binding.b).setOnClickListener(v -> {

                                        // Analytics tagging runs before the ad is requested; if no
                                        // analytics instance comes back, the ad is still shown.
                                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(U());
                                        if (firebaseAnalytics != null) {
                                            Bundle bundle1 = new Bundle();
                                            bundle1.putString("share_item", "ads");
                                            firebaseAnalytics.a(bundle1, "share_click");
                                        }
                                        rewardAdHelper.showAd(); // вызываем показ рекламы!
                                    });

                                    // The AlertDialog only hosts the inflated root with no
                                    // built-in buttons, so closing goes through the listeners
                                    // wired above.
                                    return new AlertDialog.Builder(U(), R.style.AppTheme_DarkDialogTheme)
                                            .setView((ConstraintLayout) binding.a)
                                            .create();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; i still holds the ID assigned just before that
        // lookup, so the message names the view that was missing.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * обновляем прогресс рекламы "x/N"
     */

    public void updateProgressText() {
        // Skips the update when U() returns null, so the getString and formatNumber calls below
        // never run in that state.
        if (U() == null) return;
        // Example: after one of two ads the text reads "you have" + 1 + "/" + 2 + the remainder
        // string, with numbers formatted by ActivityInitializer.formatNumber.
        String progressTxt = getString(R.string.you_have) + ActivityInitializer.formatNumber(U(), adShownCount) +
                "/" + ActivityInitializer.formatNumber(U(), adShowLimit) + getString(R.string.ads_now_one_more);
        ((TextView) binding.e).setText(progressTxt);
        ((TextView) binding.e).setTextSize(ConfigChecker.dpToPx(U(), 16));
        ((TextView) binding.e).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        ((TextView) binding.f).setText(R.string.you_will_see_reword);
        ((TextView) binding.f).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        ((Button) binding.b).setText(R.string.to_be_continuous);
    }

    @Override
    public void onAdWatched() {
        // The count is incremented and saved before the U() check, so a watch is recorded even
        // when the views can't be updated.
        adShownCount++;
        prefs.edit().putInt("key_vip_admob_showed_count", adShownCount).apply();

        // With the default limit of 2, the first watch gives 1, which is below the limit and only
        // refreshes the progress; the second gives 2 and takes the reward branch.
        if (adShownCount >= adShowLimit) {
            if (U() == null) return;
            String granted_reword = getString(R.string.userOnlyGrantedReword);
            ((TextView) binding.e).setText(granted_reword);
            ((TextView) binding.e).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
            ((TextView) binding.f).setText(R.string.user_should_read_instructions);
            ((TextView) binding.f).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);

            // --- Кнопку меняем на "zakrat"/"OK" ---
            ((Button) binding.b).setText(R.string.close_progres);

            // --- Включаем VIP в prefs ---
            if (U() != null) {
                // Separate edits set the VIP flag, clear key_show_viral_item and reset the watch
                // count to 0 before the end time is stored.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(U());
                MainActivity.recordAdShownTime(U());
                prefs.edit().putInt("key_vip_share", 1).apply();
                prefs.edit().putInt("key_show_viral_item", 0).apply();
                prefs.edit().putInt("key_vip_admob_showed_count", 0).apply();
                // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; the long literals keep the
                // multiplication in long arithmetic, and the stored value is an absolute end time,
                // now plus that duration.
                long threeDaysMs = vipDurationDays * 24L * 60L * 60L * 1000L;
                long vipUntil = System.currentTimeMillis() + threeDaysMs;
                prefs.edit().putLong("key_vip_share_time", vipUntil).apply();
            }
            // The contentBinding null check keeps the icon swap from failing when those views are
            // absent; the cast requires S() to give a MainActivity.
            if (S() != null && ((MainActivity) S()).contentBinding != null)  ((MainActivity) S()).contentBinding.d.setImageResource(R.drawable.ic_vip);
            // Only when a home-fragment callback was supplied does the home fragment's
            // refreshEvent get j called with null; otherwise nothing outside this dialog is told.
            if (homeFragmentRef != null) {
                DefaultHomeFragment.VipClickListener clickListener = homeFragmentRef.this$1;
                ArrayList list = DefaultHomeFragment.cachedItems;
                clickListener.this$0.refreshEvent.j(null);
            }
            ((Button) binding.b).setOnClickListener(new QuestDoneClickListener(this));
        } else {
            // Иначе обновляем прогресс
            updateProgressText();
        }
    }

    /**
     * Progress only advances through onAdWatched, so an ad closed without that callback firing
     * leaves the count unchanged.
     */
    @Override
    public void onAdClosed() {
    }


    /**
     * The progress bar toggles between VISIBLE and GONE, so it takes no layout space while hidden.
     */
    @Override
    public void showProgress() {
        ((ProgressBar) binding.d).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        ((ProgressBar) binding.d).setVisibility(View.GONE);
    }

    public DialogQuestWork(int i) {}
}

/*
 * Builds a dialog that asks the user to watch a set number of rewarded ads and, once enough are
 * counted, switches the stored VIP flags on for a limited time. onCreateDialog inflates the
 * layout, checks the required views, wires the close and watch buttons, and restores the number of
 * ads already watched from default shared preferences. The ad helper is handed this dialog for
 * both callback interfaces it implements, so showProgress, hideProgress and onAdCompleted are driven
 * from there. onAdCompleted raises and saves the count, then either refreshes the "x/N" text or
 * grants the reward. The binding and prefs fields are only set in onCreateDialog, so the callbacks
 * rely on it having run first.
 */
package by.renrevex.tuber.util;

import events.Event;
import state.VipStateHolder;

import helpers.ActivityInitializer;
import helpers.QuestDoneClickListener;

import ads.AdsViewCallbacks;

import viewbinding.ViewBinder;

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

import databinding.QuestDialogBinding;
import com.google.firebase.analytics.FirebaseAnalytics;

public class DialogQuestWork extends DialogFragment implements AdsViewCallbacks, AdLoader.AdLoaderListener {

    public AdLoader rewardAdHelper;
    public QuestDialogBinding binding;
    public DefaultHomeFragment.VipClickListener.QuestCallback homeFragmentRef;

    public SharedPreferences prefs;
    /**
     * Length of the granted VIP period in days; onAdCompleted turns it into an end time in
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
        View view = getLayoutInflater().inflate(R.layout.dialog_quest_work, null, false);
        // Ищем обязательные view; если какой-то нет, ниже бросаем исключение с её ID
        int id = R.id.quest_header;
        if (ViewBinder.findChildViewById(R.id.quest_header, view) != null) {
            id = R.id.dialog_button_action;
            Button button = (Button) ViewBinder.findChildViewById(R.id.dialog_button_action, view);
            if (button != null) {
                id = R.id.dialog_image_close;
                ImageView closeImage = (ImageView) ViewBinder.findChildViewById(R.id.dialog_image_close, view);
                if (closeImage != null) {
                    id = R.id.dialog_image_icon;
                    if (ViewBinder.findChildViewById(R.id.dialog_image_icon, view) != null) {
                        id = R.id.dialog_progress;
                        ProgressBar progressBar = (ProgressBar) ViewBinder.findChildViewById(R.id.dialog_progress, view);
                        if (progressBar != null) {
                            id = R.id.dialog_text_content;
                            TextView messageText = (TextView) ViewBinder.findChildViewById(R.id.dialog_text_content, view);
                            if (messageText != null) {
                                id = R.id.dialog_text_description;
                                TextView descriptionText = (TextView) ViewBinder.findChildViewById(R.id.dialog_text_description, view);
                                if (descriptionText != null) {
                                    // Only the views used later go into the binding (root, watch
                                    // button, close image, progress bar, message and description);
                                    // the two views that are only checked for presence are not
                                    // kept.
                                    binding = new QuestDialogBinding((ConstraintLayout) view, button, closeImage, progressBar,
                                            messageText, descriptionText);

                                    // The dialog itself is passed twice, matching the two callback
                                    // interfaces it implements.
                                    rewardAdHelper = new AdLoader(requireActivity(), requireActivity(), this, this, "Google Reward");

                                    // Подгружаем настройки
                                    prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
                                    // The starting count defaults to 0 on first use, and
                                    // onAdCompleted resets it to 0 after granting the reward, so
                                    // each new quest starts from scratch.
                                    adShownCount = prefs.getInt("key_vip_admob_showed_count", 0);

                                    // Формируем и выставляем главный текст
                                    String progressTxt = getString(R.string.you_should_see_two) +
                                            requireContext().getResources().getQuantityString(R.plurals.ads_count, adShowLimit, adShowLimit) +
                                            getString(R.string.for_this_feature_one_time_to_use);

                                    binding.messageText.setText(progressTxt);

                                    // --- Если уже начали смотреть, показываем счет сразу ---
                                    if (adShownCount > 0) updateProgressText();
                                    // --- ЗАКРЫТИЕ ПО КРЕСТУ ---
                                    binding.closeImage.setOnClickListener(v -> dismiss());

                                    // --- ПРОГРЕСС ---
                                    VipStateHolder.questProgress.setValue(new Event(0));

                                    // --- КНОПКА "СМОТРЕТЬ РЕКЛАМУ" ---
                                    binding.actionButton.setOnClickListener(v -> {

                                        // Analytics tagging runs before the ad is requested; if no
                                        // analytics instance comes back, the ad is still shown.
                                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
                                        if (firebaseAnalytics != null) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("share_item", "ads");
                                            firebaseAnalytics.logEvent("share_click", bundle);
                                        }
                                        rewardAdHelper.start(); // вызываем показ рекламы!
                                    });

                                    // The AlertDialog only hosts the inflated root with no
                                    // built-in buttons, so closing goes through the listeners
                                    // wired above.
                                    return new AlertDialog.Builder(requireContext(), R.style.AppTheme_DarkDialogTheme)
                                            .setView(binding.root)
                                            .create();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id still holds the ID assigned just before that
        // lookup, so the message names the view that was missing.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * обновляем прогресс рекламы "x/N"
     */

    public void updateProgressText() {
        // Skips the update when getContext() returns null, so the getString and formatNumber calls below
        // never run in that state.
        if (getContext() == null) return;
        // Example: after one of two ads the text reads "you have" + 1 + "/" + 2 + the remainder
        // string, with numbers formatted by ActivityInitializer.formatNumber.
        String progressTxt = getString(R.string.you_have) + ActivityInitializer.formatNumber(requireContext(), adShownCount) +
                "/" + ActivityInitializer.formatNumber(requireContext(), adShowLimit) + getString(R.string.ads_now_one_more);
        binding.messageText.setText(progressTxt);
        binding.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        binding.descriptionText.setText(R.string.you_will_see_reword);
        binding.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        binding.actionButton.setText(R.string.to_be_continuous);
    }

    @Override
    public void onAdCompleted() {
        // The count is incremented and saved before the context check, so a watch is recorded even
        // when the views can't be updated.
        adShownCount++;
        prefs.edit().putInt("key_vip_admob_showed_count", adShownCount).apply();

        // With the default limit of 2, the first watch gives 1, which is below the limit and only
        // refreshes the progress; the second gives 2 and takes the reward branch.
        if (adShownCount >= adShowLimit) {
            if (getContext() == null) return;
            String granted_reword = getString(R.string.userOnlyGrantedReword);
            binding.messageText.setText(granted_reword);
            binding.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
            binding.descriptionText.setText(R.string.user_should_read_instructions);
            binding.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);

            // --- Кнопку меняем на "zakrat"/"OK" ---
            binding.actionButton.setText(R.string.close_progres);

            // --- Включаем VIP в prefs ---
            if (getContext() != null) {
                // Separate edits set the VIP flag, clear key_show_viral_item and reset the watch
                // count to 0 before the end time is stored.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
                MainActivity.recordAdShownTime(requireContext());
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
            // absent; the icon is swapped only when the dialog is shown over MainActivity.
            if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).contentBinding != null)  ((MainActivity) getActivity()).contentBinding.vipButton.setImageResource(R.drawable.ic_vip);
            // Only when a home-fragment callback was supplied does the home fragment's
            // refreshEvent set to null; otherwise nothing outside this dialog is told.
            if (homeFragmentRef != null) {
                homeFragmentRef.onQuestDone();
            }
            binding.actionButton.setOnClickListener(new QuestDoneClickListener(this));
        } else {
            // Иначе обновляем прогресс
            updateProgressText();
        }
    }

    /**
     * Progress only advances through onAdCompleted, so an ad closed without that callback firing
     * leaves the count unchanged.
     */
    @Override
    public void onAdSkipped() {
    }


    /**
     * The progress bar toggles between VISIBLE and GONE, so it takes no layout space while hidden.
     */
    @Override
    public void showProgress() {
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        binding.progressBar.setVisibility(View.GONE);
    }

    public DialogQuestWork(int i) {}
}

/*
 * Shows a star-rating dialog and records through RatePrefs whether the user gave a top rating.
 * onCreateDialog checks the required views, builds the binding, and wires the rate button, the
 * close image, a tap counter on the logo and a label that follows the rating bar. Every exit
 * records a result: the two click handlers set rateHandled themselves, and onDismiss stores false
 * for any other way the dialog goes away. An optional RateListener hears about non-zero ratings
 * that skip the five-star path and about repeated logo taps.
 */
package by.renrevex.tuber.util;

import events.Event;
import state.VipStateHolder;

import ratebinding.RateDialogBinding;

import rating.RatePrefs;

import viewbinding.ViewBinder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import by.renrevex.tuber.AccountActivity;
import by.renrevex.tuber.R;
import by.renrevex.tuber.views.widget._srt_Constraint;
import by.renrevex.tuber.views.widget._srt_TextView;

public class DialogRate extends DialogFragment {
    public RateDialogBinding binding;
    /**
     * Set before the explicit saves so that onDismiss knows a result is already stored and does
     * not overwrite it with false.
     */
    public boolean rateHandled = false;
    /**
     * Counts taps on the logo image; the close image never changes it.
     */
    public int logoTapCount = 0;
    public DialogRate.RateListener listener;


    /**
     * Callbacks for a rating above zero that didn't take the five-star early return, and for more
     * than ten taps on the logo.
     */
    public interface RateListener {
        void onRatingSubmitted();

        void onRepeatedLogoTap();
    }

    public DialogRate() {

    }

    /**
     * The listener lives only in this field, so a fragment recreated through the no-argument
     * constructor has none and both callbacks are skipped.
     */
    public DialogRate(DialogRate.RateListener listener) {
        this.listener = listener;

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.dialog_rate, null, false);
        // Ищем обязательные view; если какой-то нет, ниже бросаем исключение с её ID
        int id = R.id.button;
        Button button = (Button) ViewBinder.findChildViewById(R.id.button, view);
        if (button != null) {
            id = R.id.image_close;
            ImageView closeImage = (ImageView) ViewBinder.findChildViewById(R.id.image_close, view);
            if (closeImage != null) {
                id = R.id.image_logo;
                ImageView logoImage = (ImageView) ViewBinder.findChildViewById(R.id.image_logo, view);
                if (logoImage != null) {
                    _srt_Constraint constraint = (_srt_Constraint) view;
                    id = R.id.rating_bar;
                    RatingBar ratingBar = (RatingBar) ViewBinder.findChildViewById(R.id.rating_bar, view);
                    if (ratingBar != null) {
                        id = R.id.text_title;
                        if ((_srt_TextView) ViewBinder.findChildViewById(R.id.text_title, view) != null) {
                            binding = new RateDialogBinding(constraint, button, closeImage, logoImage, ratingBar);
                            // The label starts with the zero-count plural to match the rating
                            // reset to 0 further down.
                            button.setText(
                                    requireContext().getResources().getQuantityString(
                                            R.plurals.rate_star, 0,0)
                            );
                            VipStateHolder.rateDialogShown.setValue(true);

                            binding.rateButton.setOnClickListener(v -> {
                                // Only exactly 5 counts as submitted; with a step size of 1
                                // ratings are whole numbers, so 4 stars saves false.
                                boolean submitted = binding.ratingBar.getRating() == 5;
                                rateHandled = true;
                                RatePrefs.saveRated(requireContext(), submitted);
                                if (submitted) {
                                    int counter = AccountActivity.counter;
                                    // Five stars with key_show_rate_in_menu not 0 (it reads as 1
                                    // when unset) posts fiveStarRated and returns early, skipping
                                    // the listener; with the key at 0 the code falls through to
                                    // the listener.
                                    if (PreferenceManager.getDefaultSharedPreferences(v.getContext())
                                            .getInt("key_show_rate_in_menu", 1) != 0) {
                                        VipStateHolder.fiveStarRated.setValue(new Event(true));
                                        dismiss();
                                        return;
                                    }
                                }
                                // Вызываем слушатель, если оценка выставлена
                                if (binding.ratingBar.getRating() > 0) {
                                    if (listener != null) {
                                        listener.onRatingSubmitted();
                                    }
                                }
                                dismiss();
                            });

                            binding.closeImage.setOnClickListener(v -> {
                                // Closing with the cross counts as handled and always stores
                                // false.
                                rateHandled = true;
                                RatePrefs.saveRated(requireContext(), false);
                                dismiss();
                            });
                            binding.logoImage.setOnClickListener(v -> {
                                logoTapCount++;
                                // The check is > 10, so the callback fires on the 11th tap and
                                // again on every tap after it.
                                if (logoTapCount > 10 && listener != null) {
                                    listener.onRepeatedLogoTap();
                                }
                            });
                            binding.ratingBar.setRating(0);
                            binding.ratingBar.setStepSize(1.0f);
                            binding.ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
                                binding.rateButton.setText(
                                        requireContext().getResources().getQuantityString(
                                                R.plurals.rate_star, (int) rating, (int) rating)
                                );
                            });

                            return new AlertDialog.Builder(requireContext(), R.style.AppTheme_DarkDialogTheme)
                                    .setView(binding.root)
                                    .create();
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Covers dismissals that went through neither click handler, storing false for them.
        if (!rateHandled) {
            RatePrefs.saveRated(requireContext(), false);
        }
        super.onDismiss(dialog);
    }
}

/*
 * Lets the user pick minutes and seconds and passes the total to the player's sleep timer.
 * onCreateDialog inflates the layout and checks seven required views, but keeps only the root, the
 * dismiss-only button and the two number pickers in the binding. The start button turns the picker
 * values into seconds and reaches the PlayerController through timerCallback; both buttons close
 * the dialog. timerCallback has to be assigned from outside before the start button is pressed,
 * otherwise no timer is set.
 */
package by.renrevex.tuber.util;

import player.PlayerController;

import viewbinding.ViewBinder;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import by.renrevex.tuber.R;
import by.renrevex.tuber.fragments.detail.VideoDetailFragment.DialogTimerListener;

import databinding.TimerDialogBinding;
import com.shawnlin.numberpicker.NumberPicker;

public class DialogTimer extends DialogFragment {

    /**
     * Assigned from outside; when it is null the start button just closes the dialog without
     * setting a timer.
     */
    public DialogTimerListener timerCallback;
    public TimerDialogBinding binding;

    public DialogTimer() {}

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.dialog_timer, null, false);
        // Looks up the required views; a missing one ends in an exception naming its ID below
        int id = R.id.timer_button_dismiss;
        Button button = (Button) ViewBinder.findChildViewById(R.id.timer_button_dismiss, view);
        if (button != null) {
            id = R.id.timer_button_start;
            // Used only through this local variable to attach its listener, so it is not stored in
            // the binding.
            View startButton = (Button) ViewBinder.findChildViewById(R.id.timer_button_start, view);
            if (startButton != null) {
                id = R.id.timer_picker_seconds;
                NumberPicker secondsPicker = (NumberPicker) ViewBinder.findChildViewById(R.id.timer_picker_seconds, view);
                if (secondsPicker != null) {
                    id = R.id.timer_picker_minutes;
                    NumberPicker minutesPicker = (NumberPicker) ViewBinder.findChildViewById(R.id.timer_picker_minutes, view);
                    if (minutesPicker != null) {
                        id = R.id.timer_divider;
                        // These three lookups only confirm the views exist; their results are not
                        // kept.
                        if (ViewBinder.findChildViewById(R.id.timer_divider, view) != null) {
                            id = R.id.timer_text_minutes;
                            if (ViewBinder.findChildViewById(R.id.timer_text_minutes, view) != null) {
                                id = R.id.timer_text_seconds;
                                if (ViewBinder.findChildViewById(R.id.timer_text_seconds, view) != null) {
                                    ConstraintLayout layout = (ConstraintLayout) view;
                                    TimerDialogBinding timerBinding = new TimerDialogBinding();
                                    timerBinding.root = layout;
                                    timerBinding.dismissButton = button;
                                    timerBinding.secondsPicker = secondsPicker;
                                    timerBinding.minutesPicker = minutesPicker;
                                    binding = timerBinding;

                                    startButton.setOnClickListener(v -> {
                                        if (timerCallback != null) {
                                            int minutes = ((NumberPicker) binding.minutesPicker).getValue();
                                            int seconds = ((NumberPicker) binding.secondsPicker).getValue();
                                            // Example: 5 on the minutes picker and 30 on the
                                            // seconds picker give 5 × 60 + 30 = 330 seconds.
                                            int totalSeconds = minutes * 60 + seconds;
                                            // The controller is reached through the callback's
                                            // owner chain and may be null, in which case nothing
                                            // is scheduled but the dialog still closes.
                                            PlayerController playerController = timerCallback.owner.fragment.playerController;
                                            if (playerController != null) {
                                                playerController.setSleepTimer(totalSeconds);
                                            }
                                        }
                                        dismiss();
                                    });
                                    ((Button) binding.dismissButton).setOnClickListener(v -> dismiss());
                                    return new AlertDialog.Builder(requireContext(), R.style.AppTheme_DarkDialogTheme)
                                            .setView((ConstraintLayout) binding.root)
                                            .create();
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the ID of the lookup that failed, so the message names that view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public DialogTimer(int i1) {}
}

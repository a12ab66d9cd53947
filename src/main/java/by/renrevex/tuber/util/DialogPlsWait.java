/*
 * Shows a waiting dialog that can be closed in two ways, and schedules a delayed task while it is
 * open. onCreateDialog checks each required child view, keeps the root and the close button in a
 * WaitDialogBinding, wires both click handlers and posts a DelayedRunnable on the fragment's handler.
 * onDismiss and onDestroyView each clear every pending handler message, so the task cannot run once the
 * dialog is gone. The waiting flag starts true and turns false on dismiss.
 */
package by.renrevex.tuber.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import by.renrevex.tuber.App;
import by.renrevex.tuber.R;
import by.renrevex.tuber.views.widget._srt_TextView;

import databinding.WaitDialogBinding;

import tasks.DelayedRunnable;

import viewbinding.ViewBinder;

public class DialogPlsWait extends DialogFragment {
    /**
     * Only fields root (the root layout) and c (the close button) are set; onDestroyView clears the binding.
     */
    public WaitDialogBinding binding;
    /**
     * Created when the fragment is constructed, so it posts to the looper of the thread that built
     * the fragment.
     */
    public final Handler handler = new Handler();
    /**
     * Cleared in onDismiss, so it tells whether the dialog has been dismissed yet.
     */
    public boolean waiting = true;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.dialog_pls_wait, null, false);
        // id follows the view being looked up, so the exception at the end names the missing one.
        int id = R.id.wait_close;
        Button btnClose = (Button) ViewBinder.findChildViewById(R.id.wait_close, view);
        if (btnClose != null) {
            id = R.id.wait_icon;
            if ((ImageView) ViewBinder.findChildViewById(R.id.wait_icon, view) != null) {

                id = R.id.image_close;
                // Used only for its click handler, which closes the dialog without sending a pot
                // request.
                View closeImage = (ImageView) ViewBinder.findChildViewById(R.id.image_close, view);
                if (closeImage != null) {

                    id = R.id.wait_progress;
                    // The progress bar and the text view are required but are not kept in the
                    // binding.
                    ProgressBar progressWatching = (ProgressBar) ViewBinder.findChildViewById(R.id.wait_progress, view);
                    if (progressWatching != null) {

                        id = R.id.text_title;
                        _srt_TextView txtWait = (_srt_TextView) ViewBinder.findChildViewById(R.id.text_title, view);
                        if (txtWait != null) {
                            ConstraintLayout layout = (ConstraintLayout) view;
                            binding =new WaitDialogBinding();
                            binding.root = layout;
                            binding.closeButton = btnClose;
                            closeImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    DialogPlsWait.this.dismiss();
                                }
                            });
                            // Delayed task scheduled 80 seconds after the dialog is created.
                            handler.postDelayed(new DelayedRunnable(2, this), 80000L);

                            ((Button) binding.closeButton).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    // The close button first sends pot request 12 with a callback
                                    // that ignores completion, and only then closes the dialog.
                                    App.potManager.request(12, new EmptyPotCallback(), true, false);
                                    DialogPlsWait.this.dismiss();
                                }
                            });

                            return new AlertDialog.Builder(requireContext(), R.style.AppTheme_AdsDialogTheme).setView((ConstraintLayout) binding.root).create();
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        waiting=false;
        // Passing null removes every callback and message on this handler, including the delayed
        // task if it has not yet run.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cancels the delayed task here as well, then drops the binding so its views are no longer
        // referenced.
        handler.removeCallbacksAndMessages(null);
        binding = null;
    }
}

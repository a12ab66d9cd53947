/*
 * Shows the shared text-dialog layout unchanged, with both the button and the close image only
 * dismissing it; no text is set here, so the layout's own content is what appears.
 */
package by.renrevex.tuber.util;

import dialogbinding.TextDialogBinding;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import by.renrevex.tuber.R;

public class DialogShowInfoText extends DialogFragment  {
    public TextDialogBinding binding;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        binding = TextDialogBinding.inflate(getLayoutInflater());
        ((Button) binding.button).setOnClickListener(v -> {
            dismiss();

        });

        ((ImageView) binding.closeImage).setOnClickListener(v -> {
            dismiss();
        });
        // The binding root goes into an AlertDialog with the dark dialog theme and no title or
        // built-in buttons.
        return new AlertDialog.Builder(requireContext(), R.style.AppTheme_DarkDialogTheme)
                .setView((ConstraintLayout) binding.root)
                .create();
    }
}

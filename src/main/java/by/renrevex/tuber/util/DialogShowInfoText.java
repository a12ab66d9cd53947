/*
 * Shows the shared text-dialog layout unchanged, with both the button and the close image only
 * dismissing it; no text is set here, so the layout's own content is what appears.
 */
package by.renrevex.tuber.util;

import dialogbinding.TextDialogBinding;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import by.renrevex.tuber.R;

public class DialogShowInfoText extends DialogFragment  {
    public TextDialogBinding binding;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        binding = TextDialogBinding.inflate(getLayoutInflater());
        binding.button.setOnClickListener(v -> {
            dismiss();

        });

        binding.closeImage.setOnClickListener(v -> {
            dismiss();
        });
        // The binding root goes into an AlertDialog with the dark dialog theme and no title or
        // built-in buttons.
        return new AlertDialog.Builder(requireContext(), R.style.AppTheme_DarkDialogTheme)
                .setView(binding.root)
                .create();
    }
}

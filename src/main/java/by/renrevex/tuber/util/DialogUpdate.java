/*
 * Reuses the text-dialog layout to tell the user their version is old, with the button calling
 * AccountActivity.openUpdate. That button does not dismiss, so the dialog stays open after it is
 * tapped; only the close image closes it.
 */
package by.renrevex.tuber.util;

import dialogbinding.TextDialogBinding;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import by.renrevex.tuber.AccountActivity;
import by.renrevex.tuber.R;

public class DialogUpdate extends DialogFragment {
    public TextDialogBinding binding;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message and button label are set over the layout's own text before the listeners are
        // attached.
        binding = TextDialogBinding.inflate(getLayoutInflater());
        binding.messageText.setText(R.string.youHaveOldVersion);
        binding.button.setText(R.string.youHaveOldVersionButton);
        binding.button.setOnClickListener(v -> {
            AccountActivity.openUpdate(requireContext(), requireActivity());
        });
        binding.closeImage.setOnClickListener(v -> dismiss());
        return new AlertDialog.Builder(requireContext(), R.style.AppTheme_DarkDialogTheme)
                .setView(binding.root)
                .create();
    }
}

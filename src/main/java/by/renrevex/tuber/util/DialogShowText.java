/*
 * Displays a caller-supplied message in the shared text-dialog layout, with both the button and
 * the close image dismissing it. The message is carried in the fragment arguments rather than a
 * field, so it is read back when the dialog is built.
 */
package by.renrevex.tuber.util;

import dialogbinding.TextDialogBinding;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import by.renrevex.tuber.R;

public class DialogShowText extends DialogFragment {

    /**
     * The message is stored in the arguments Bundle under the same key that onCreateDialog reads.
     */
    public DialogShowText(@NonNull String message) {
        Bundle args = new Bundle();
        args.putString("", message);
        setArguments(args);
    }
    public TextDialogBinding binding;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        binding = TextDialogBinding.inflate(getLayoutInflater());

        // Falls back to an empty message when there are no arguments, as happens after the
        // no-argument constructor.
        String message = getArguments() != null ? getArguments().getString("", "") : "";
        binding.messageText.setText(message);

        binding.button.setOnClickListener(v -> dismiss());
        binding.closeImage.setOnClickListener(v -> dismiss());

        return new AlertDialog.Builder(requireContext(), R.style.AppTheme_DarkDialogTheme)
                .setView(binding.root)
                .create();
    }

    public DialogShowText() {}
}

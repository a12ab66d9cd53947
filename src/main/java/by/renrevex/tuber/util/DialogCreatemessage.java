/*
 * The dialog a comment or reply is written in. Send puts the typed text into the button's tag
 * and hands the button to the listener; an empty text sends nothing.
 */
package by.renrevex.tuber.util;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import by.renrevex.tuber.R;

import de.hdodenhof.circleimageview.CircleImageView;

import helpers.ImageLoader;

public class DialogCreatemessage extends DialogFragment {
    public final View.OnClickListener sendListener;
    public final String avatarUrl;
    /** Whom the text answers; shown above the text field when set. */
    public String replyTarget;
    /** What the text field starts with. */
    public String mentionText;

    public DialogCreatemessage(final View.OnClickListener sendListener, final String avatarUrl) {
        this.sendListener = sendListener;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final View view = getLayoutInflater().inflate(R.layout.dialog_create_message, null, false);
        ImageLoader.load(R.drawable.placeholder_person, avatarUrl)
                .into((CircleImageView) view.findViewById(R.id.create_message_avatar), null);
        final TextView title = view.findViewById(R.id.create_message_title);
        if (replyTarget != null) {
            title.setText(getString(R.string.comment_reply_to, replyTarget));
        }
        final EditText input = view.findViewById(R.id.create_message_input);
        if (mentionText != null) {
            input.setText(mentionText);
        }
        view.findViewById(R.id.create_message_send).setOnClickListener(v -> {
            final String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                v.setTag(text);
                sendListener.onClick(v);
                dismiss();
            }
        });
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }
}

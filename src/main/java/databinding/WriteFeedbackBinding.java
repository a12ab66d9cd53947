/*
 * The views of dialog_write_feedback: the root, the send button, the Telegram button, the message
 * field and the close text.
 */
package databinding;

import android.widget.Button;
import android.widget.EditText;

import by.renrevex.tuber.views.widget._srt_Constraint;
import by.renrevex.tuber.views.widget._srt_TextView;

public final class WriteFeedbackBinding {
    public final _srt_Constraint root;
    public final Button sendButton;
    public final Button telegramButton;
    public final EditText messageEdit;
    public final _srt_TextView closeText;

    public WriteFeedbackBinding(final _srt_Constraint root, final Button sendButton, final Button telegramButton,
                                final EditText messageEdit, final _srt_TextView closeText) {
        this.root = root;
        this.sendButton = sendButton;
        this.telegramButton = telegramButton;
        this.messageEdit = messageEdit;
        this.closeText = closeText;
    }
}

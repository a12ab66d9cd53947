/*
 * The views of dialog_write_feedback: b the root, c the Telegram button, d the message field,
 * e the close text.
 */
package databinding;

import android.widget.Button;
import android.widget.EditText;

import by.renrevex.tuber.views.widget._srt_Constraint;
import by.renrevex.tuber.views.widget._srt_TextView;

public final class WriteFeedbackBinding {
    public final _srt_Constraint b;
    public final Button sendButton;
    public final Button c;
    public final EditText d;
    public final _srt_TextView e;

    public WriteFeedbackBinding(final _srt_Constraint root, final Button sendButton, final Button telegramButton,
                                final EditText messageEdit, final _srt_TextView closeText) {
        this.b = root;
        this.sendButton = sendButton;
        this.c = telegramButton;
        this.d = messageEdit;
        this.e = closeText;
    }
}

/*
 * Views of fragment_live_chat_input that the live chat screen writes to.
 */
package databinding;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class LiveChatBinding {
    public final CircleImageView avatar;
    public final ConstraintLayout replyContainer;
    public final ImageButton sendButton;
    public final EditText messageInput;
    public final TextView replyText;
    public final ImageView emojiButton;

    public LiveChatBinding(final CircleImageView avatar, final ConstraintLayout replyContainer,
                           final ImageButton sendButton, final EditText messageInput, final TextView replyText,
                           final ImageView emojiButton) {
        this.avatar = avatar;
        this.replyContainer = replyContainer;
        this.sendButton = sendButton;
        this.messageInput = messageInput;
        this.replyText = replyText;
        this.emojiButton = emojiButton;
    }
}

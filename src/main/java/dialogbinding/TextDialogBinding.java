/*
 * The views of dialog_text: a message with one button and a close image.
 */
package dialogbinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import by.renrevex.tuber.R;

public final class TextDialogBinding {
    public final ConstraintLayout root;
    public final Button button;
    public final ImageView closeImage;
    public final TextView messageText;

    private TextDialogBinding(final ConstraintLayout root) {
        this.root = root;
        this.button = root.findViewById(R.id.button);
        this.closeImage = root.findViewById(R.id.image_close);
        this.messageText = root.findViewById(R.id.text_title);
    }

    public static TextDialogBinding inflate(final LayoutInflater inflater) {
        return new TextDialogBinding((ConstraintLayout) inflater.inflate(R.layout.dialog_text, null, false));
    }
}

/*
 * The VIP quest dialog (layout dialog_quest_work): its watch button, close image, progress bar
 * and two texts.
 */
package databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class QuestDialogBinding {
    public final ConstraintLayout root;
    public final Button actionButton;
    public final ImageView closeImage;
    public final ProgressBar progressBar;
    public final TextView messageText;
    public final TextView descriptionText;

    public QuestDialogBinding(final ConstraintLayout root, final Button actionButton, final ImageView closeImage,
                              final ProgressBar progressBar, final TextView messageText,
                              final TextView descriptionText) {
        this.root = root;
        this.actionButton = actionButton;
        this.closeImage = closeImage;
        this.progressBar = progressBar;
        this.messageText = messageText;
        this.descriptionText = descriptionText;
    }
}

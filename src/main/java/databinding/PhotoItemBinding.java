/*
 * Views of photo_item, the replies header: the root, the compose row and the answered comment.
 */
package databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class PhotoItemBinding {
    public final ConstraintLayout root;
    public final CommentComposeBinding compose;
    public final CommentItemBinding commentBinding;

    public PhotoItemBinding(final ConstraintLayout root, final CommentComposeBinding compose,
                            final CommentItemBinding commentBinding) {
        this.root = root;
        this.compose = compose;
        this.commentBinding = commentBinding;
    }

    public View getRoot() {
        return root;
    }
}

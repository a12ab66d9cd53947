/*
 * Views of comments_header: the root, the compose row and the guidelines text.
 */
package databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class CommentsHeaderBinding {
    public final ConstraintLayout root;
    public final CommentComposeBinding compose;
    public final View guidelines;

    public CommentsHeaderBinding(final ConstraintLayout root, final CommentComposeBinding compose,
                                 final View guidelinesView) {
        this.root = root;
        this.compose = compose;
        this.guidelines = guidelinesView;
    }

    public View getRoot() {
        return root;
    }
}

/*
 * Views of comment_compose: c the tap target (its root), d the user's avatar.
 */
package databinding;

import android.view.View;

import by.renrevex.tuber.R;

public final class CommentComposeBinding {
    public final View c;
    public final View d;

    private CommentComposeBinding(final View root) {
        c = root;
        d = root.findViewById(R.id.compose_avatar);
    }

    public static CommentComposeBinding bind(final View root) {
        return new CommentComposeBinding(root);
    }
}

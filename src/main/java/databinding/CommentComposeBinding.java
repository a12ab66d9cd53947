/*
 * Views of comment_compose: the tap target (its root) and the user's avatar.
 */
package databinding;

import android.view.View;

import by.renrevex.tuber.R;

public final class CommentComposeBinding {
    public final View root;
    public final View avatar;

    private CommentComposeBinding(final View root) {
        this.root = root;
        avatar = root.findViewById(R.id.compose_avatar);
    }

    public static CommentComposeBinding bind(final View root) {
        return new CommentComposeBinding(root);
    }
}

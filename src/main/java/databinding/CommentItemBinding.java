/*
 * Views of comment_item, in the order the replies header passes them: a heart, b content,
 * c likes count, d reply button, e published time, f dislike, g like, h menu, i root, j avatar,
 * k author name.
 */
package databinding;

import android.view.View;

public final class CommentItemBinding {
    public final View a;
    public final View b;
    public final View c;
    public final View d;
    public final View e;
    public final View f;
    public final View g;
    public final View h;
    public final View i;
    public final View j;
    public final View k;

    public CommentItemBinding(final View a, final View b, final View c, final View d, final View e,
                              final View f, final View g, final View h, final View i, final View j,
                              final View k) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
    }
}

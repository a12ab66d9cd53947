/*
 * The views of the toolbar_layout include: its root and the toolbar inside it.
 */
package bindings;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import by.renrevex.tuber.R;

public final class ToolbarLayoutBinding {
    public final View contentLayout;
    public final View toolbar;

    private ToolbarLayoutBinding(final View contentLayout, final View toolbar) {
        this.contentLayout = contentLayout;
        this.toolbar = toolbar;
    }

    public static ToolbarLayoutBinding bind(final View root) {
        final Toolbar toolbar = root.findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.toolbar)));
        }
        return new ToolbarLayoutBinding(root, toolbar);
    }
}

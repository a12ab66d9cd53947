/*
 * The views of activity_fragment: a the fragment holder, b the root, c the toolbar.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

public final class ActivityFragmentBinding {
    public final FrameLayout a;
    public final RelativeLayout b;
    public final Toolbar c;

    public ActivityFragmentBinding(final RelativeLayout root, final FrameLayout holder, final RelativeLayout rootLayout,
                                   final Toolbar toolbar) {
        this.a = holder;
        this.b = rootLayout;
        this.c = toolbar;
    }
}

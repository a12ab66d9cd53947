/*
 * The views of activity_fragment: the fragment holder, the root and the toolbar.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

public final class ActivityFragmentBinding {
    public final FrameLayout fragmentHolder;
    public final RelativeLayout rootLayout;
    public final Toolbar toolbar;

    public ActivityFragmentBinding(final RelativeLayout root, final FrameLayout holder, final RelativeLayout rootLayout,
                                   final Toolbar toolbar) {
        this.fragmentHolder = holder;
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
    }
}

/*
 * The views of MainActivity's layout. bottomSheet is the player holder's sheet, the view that
 * carries the BottomSheetBehavior.
 */
package databinding;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;

import by.renrevex.tuber.R;
import by.renrevex.tuber.views.FocusAwareDrawerLayout;

import viewbinding.ContentBinding;

public final class MainBinding {
    public final FocusAwareDrawerLayout root;
    public final FrameLayout container;
    public final FragmentContainerView playerHolder;
    public final FrameLayout bottomSheet;
    public final ContentBinding content;

    public MainBinding(FocusAwareDrawerLayout root, FrameLayout container,
                       FragmentContainerView playerHolder, ContentBinding content) {
        this.root = root;
        this.container = container;
        this.playerHolder = playerHolder;
        this.bottomSheet = root.findViewById(R.id.player_bottom_sheet);
        this.content = content;
    }
}

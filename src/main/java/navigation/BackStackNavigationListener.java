/*
 * A toolbar up arrow that goes back one screen in a fragment back stack (kind 2: the feedback
 * questions screen).
 */
package navigation;

import android.view.View;

import androidx.fragment.app.FragmentManager;

public final class BackStackNavigationListener implements View.OnClickListener {
    public final int kind;
    public final FragmentManager fragmentManager;

    public BackStackNavigationListener(final int kind, final FragmentManager fragmentManager) {
        this.kind = kind;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onClick(final View v) {
        fragmentManager.popBackStack();
    }
}

/*
 * The views of account_activity.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;

import bindings.ToolbarLayoutBinding;

public final class AccountActivityBinding {
    public final ConstraintLayout root;
    public final NestedScrollView scrollView;
    public final TextView policyView;
    public final TextView vipButton;
    public final FragmentContainerView settings;
    public final ToolbarLayoutBinding toolbarLayout;
    public final View divider;
    public final TextView terms;
    public final TextView versionSymbols;

    public AccountActivityBinding(final ConstraintLayout root, final NestedScrollView scrollView,
                                  final TextView policyView, final TextView vipButton,
                                  final FragmentContainerView settings, final ToolbarLayoutBinding toolbarLayout,
                                  final View divider, final TextView terms, final TextView versionSymbols) {
        this.root = root;
        this.scrollView = scrollView;
        this.policyView = policyView;
        this.vipButton = vipButton;
        this.settings = settings;
        this.toolbarLayout = toolbarLayout;
        this.divider = divider;
        this.terms = terms;
        this.versionSymbols = versionSymbols;
    }
}

/*
 * A base fragment that keeps a reference to its AppCompatActivity, a per-instance log tag and
 * Icepick-managed fields. D0 runs the setupViews and onPostViewSetup hooks in that order. o0
 * restores saved fields before calling onRestoreState, and t0 drops the activity reference.
 * Subclasses fill in the empty hooks.
 */
package by.renrevex.tuber;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import icepick.Icepick;
import icepick.State;

public abstract class BaseFragment extends androidx.fragment.app.h_2 {
    /**
     * Example: a subclass named HomeFragment with hash code 255 gets the tag HomeFragment@ff.
     */
    public final String logTag = getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());

    public static final com.nostra13.universalimageloader.core.d_2 imageLoaderOptions =
            com.nostra13.universalimageloader.core.d_2.c();

    /*
        Whether this fragment is used as a front page.
    */
    @State
    protected boolean useAsFrontPage = false;

    /**
     * Set in n0 and cleared in t0, so it is null outside that span.
     */
    public AppCompatActivity activity;

    @Override
    public void A0(final Bundle outState) {
        Icepick.saveInstanceState(this, outState);
    }

    public void setupViews(final View rootView, final Bundle savedInstanceState) {
    }

    public void onPostViewSetup() {
    }

    public void onRestoreState(final Bundle bundle) {
    }

    /**
     * Returns t of the parent fragment w when w is set, and this fragment's own t otherwise.
     */
    public androidx.fragment.app.B_2 getFragmentManagerOrParent() {
        final androidx.fragment.app.h_2 parent = this.w;
        if (parent == null) {
           return this.t;
        }
        return parent.t;
    }
    public void onFilterChanged(final String filter) {
    }


    public final void markAsFrontPage() {
        this.useAsFrontPage = true;
    }

    @Override
    public void D0(final View rootView, final Bundle savedInstanceState) {
        setupViews(rootView, savedInstanceState);
        onPostViewSetup();
    }

    /**
     * The context must be an AppCompatActivity; any other type makes the cast throw
     * ClassCastException.
     */
    @Override
    public void n0(final androidx.fragment.app.o_2 context) {
        super.n0(context);
        this.activity = (AppCompatActivity) context;
    }

    /**
     * Icepick restores fields first, so onRestoreState sees them already set; onRestoreState is
     * skipped when there is no saved bundle.
     */
    @Override
    public void o0(final Bundle savedInstanceState) {
        super.o0(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
    }
    @Override
    public void r0() {
        this.G_3 = true;
    }
    /**
     * Clearing activity here stops the fragment from holding the activity after this call.
     */
    @Override
    public void t0() {
        this.G_3 = true;
        activity = null;
    }
}

/*
 * A base fragment that keeps a reference to its AppCompatActivity, a per-instance log tag and
 * Icepick-managed fields. onViewCreated runs the setupViews and onPostViewSetup hooks in that order. onCreate
 * restores saved fields before calling onRestoreState, and onDetach drops the activity reference.
 * Subclasses fill in the empty hooks.
 */
package by.renrevex.tuber;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import icepick.Icepick;
import icepick.State;

public abstract class BaseFragment extends androidx.fragment.app.Fragment {
    /**
     * Example: a subclass named HomeFragment with hash code 255 gets the tag HomeFragment@ff.
     */
    public final String logTag = getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());

    public static final com.nostra13.universalimageloader.core.DisplayImageOptions imageLoaderOptions =
            com.nostra13.universalimageloader.core.DisplayImageOptions.createSimple();

    /*
        Whether this fragment is used as a front page.
    */
    @State
    protected boolean useAsFrontPage = false;

    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that span.
     */
    public AppCompatActivity activity;

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        Icepick.saveInstanceState(this, outState);
    }

    public void setupViews(final View rootView, final Bundle savedInstanceState) {
    }

    public void onPostViewSetup() {
    }

    public void onRestoreState(final Bundle bundle) {
    }

    /**
     * Returns the fragment manager of the parent fragment when there is one, and this fragment's own otherwise.
     */
    public androidx.fragment.app.FragmentManager getFragmentManagerOrParent() {
        final androidx.fragment.app.Fragment parent = getParentFragment();
        if (parent == null) {
           return getFragmentManager();
        }
        return parent.getFragmentManager();
    }
    public void onFilterChanged(final String filter) {
    }


    public final void markAsFrontPage() {
        this.useAsFrontPage = true;
    }

    @Override
    public void onViewCreated(final View rootView, final Bundle savedInstanceState) {
        setupViews(rootView, savedInstanceState);
        onPostViewSetup();
    }

    /**
     * The context must be an AppCompatActivity; any other type makes the cast throw
     * ClassCastException.
     */
    @Override
    public void onAttach(final android.content.Context context) {
        super.onAttach(context);
        this.activity = (AppCompatActivity) context;
    }

    /**
     * Icepick restores fields first, so onRestoreState sees them already set; onRestoreState is
     * skipped when there is no saved bundle.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Clearing activity here stops the fragment from holding the activity after this call.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}

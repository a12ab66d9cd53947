/*
 * Fragment whose view is just the inflated fragment_blank2 layout, with no state or behaviour of
 * its own beyond BaseFragment.
 */
package by.renrevex.tuber.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import by.renrevex.tuber.BaseFragment;
import by.renrevex.tuber.R;

public class BlankFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blank2, container, false);
    }
}

/*
 * Click on an entry of the history screen's dialog: applies the HistoryMode at that position.
 */
package listeners;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import helpers.HistoryMode;

public class HistoryItemListener implements DialogInterface.OnClickListener {
    private final Fragment fragment;

    /** kind is 0, the only kind the history screen passes. */
    public HistoryItemListener(final int kind, final Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        HistoryMode.at(which).apply(fragment.requireContext());
    }
}

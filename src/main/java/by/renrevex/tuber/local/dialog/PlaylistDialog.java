/*
 * Base for the playlist dialogs: it holds a list of stream items and carries that list across
 * state saves through SessionTracker. onCreate restores a StateHelper from the bundle,
 * onSaveInstanceState stores a new one when getActivity() is non-null, and onDestroy discards it. SessionTracker calls saveState and restoreState,
 * which push and pop the items list as a single entry.
 */
package by.renrevex.tuber.local.dialog;

import helpers.SessionTracker;
import helpers.StateHelper;

import stream.StreamItem;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;


import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class PlaylistDialog extends androidx.fragment.app.DialogFragment
        implements SessionTracker.Saveable {
    public StateHelper stateHelper;
    public List<StreamItem> items;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.stateHelper = SessionTracker.restore(bundle, this);
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // When getActivity() is null nothing is written and the earlier stateHelper is kept.
        if (getActivity() != null) {
            this.stateHelper = SessionTracker.save(
                    getActivity().isChangingConfigurations(),
                    this.stateHelper, bundle, this
            );
        }
    }


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        final Window window = dialog.getWindow();
        if (window != null) {
            // The no-title feature is requested only when the dialog has a window.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SessionTracker.discard(this.stateHelper);
    }

    // ///////////////////////////////////////////////////////////////////////
    // State Saving
    // ///////////////////////////////////////////////////////////////////////

    @Override
    public String stateSuffix() {
        final List<StreamItem> current =
                this.items;
        // The suffix depends on the current item count: with 4 items, 4 is passed along with "."
        // and ".list", and null items count as 0.
        return (current == null ? 0 : current.size()) + "." + ".list";
    }

    @Override
    public void saveState(final LinkedList<Object> stateObjects) {
        // Exactly one object is added, matching the single poll in restoreState.
        stateObjects.add(this.items);
    }

    @Override
    public void restoreState(final Queue<Object> savedStates) {
        // poll returns null on an empty queue, which leaves items null; the cast is unchecked.
        this.items = (List<StreamItem>) savedStates.poll();
    }
}

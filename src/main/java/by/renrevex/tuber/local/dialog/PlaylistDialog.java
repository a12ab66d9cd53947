/*
 * Base for the playlist dialogs: it holds a list of stream items and carries that list across
 * state saves through SessionTracker. o0 restores a StateHelper from the bundle, A0 stores a new
 * one when S() is non-null, and r0 discards it. SessionTracker calls saveState and restoreState,
 * which push and pop the items list as a single entry.
 */
package by.renrevex.tuber.local.dialog;

import helper.SessionTracker;
import helper.StateHelper;

import stream.StreamItem;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.core.view.d_2;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class PlaylistDialog extends androidx.fragment.app.f_2
        implements SessionTracker.Saveable {
    public StateHelper stateHelper;
    public List<StreamItem> items;

    @Override
    public void o0(final Bundle bundle) {
        super.o0(bundle);
        this.stateHelper = SessionTracker.restore(bundle, this);
    }

    @Override
    public void A0(final Bundle bundle) {
        super.A0(bundle);
        // When S() is null nothing is written and the earlier stateHelper is kept.
        if (S() != null) {
            this.stateHelper = SessionTracker.save(
                    S().isChangingConfigurations(),
                    this.stateHelper, bundle, this
            );
        }
    }


    @Override
    public Dialog V0(final Bundle savedInstanceState) {
        final Dialog dialog = super.V0(savedInstanceState);
        final Window window = dialog.getWindow();
        if (window != null) {
            // The no-title feature is requested only when the dialog has a window.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void r0() {
        G_3 = true;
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
        return d_2.e(current == null ? 0 : current.size(), ".", ".list");
    }

    @Override
    public void saveState(final LinkedList stateObjects) {
        // Exactly one object is added, matching the single poll in restoreState.
        stateObjects.add(this.items);
    }

    @Override
    public void restoreState(final Queue<Object> savedStates) {
        // poll returns null on an empty queue, which leaves items null; the cast is unchecked.
        this.items = (List<StreamItem>) savedStates.poll();
    }
}

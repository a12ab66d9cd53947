/*
 * A kiosk list with a title row, for lists of the user's own (such as the watch history).
 * Subclasses give the title and say whether the list can be searched.
 */
package by.renrevex.tuber.fragments.list.subs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import by.renrevex.tuber.R;
import by.renrevex.tuber.fragments.list.home.HomeFragment;

public abstract class SubsFragment extends HomeFragment {
    /** Told the message of an error of the list. */
    public abstract void onError(String error);

    public abstract boolean supportsSearch();

    /** The flag the list is shown under. */
    public abstract int getListMode();

    public abstract String getTitle();

    @Override
    public void onViewCreated(@NonNull final View rootView, final Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        ((TextView) rootView.findViewById(R.id.list_title)).setText(getTitle());
    }
}

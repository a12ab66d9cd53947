/*
 * The music player screen in MainActivity's player sheet.
 */
package by.renrevex.tuber.fragments.detail;

import androidx.fragment.app.Fragment;

public class MusicDetailFragment extends Fragment {
    /** Takes this screen out of the player sheet. */
    public void close() {
        if (isAdded() && !getParentFragmentManager().isStateSaved()) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}

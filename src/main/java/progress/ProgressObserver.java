/*
 * Kind 4: moves MainActivity's player sheet to the BottomSheetBehavior state posted.
 */
package progress;

import androidx.lifecycle.Observer;

import by.renrevex.tuber.MainActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class ProgressObserver implements Observer<Integer> {
    private final int kind;
    private final MainActivity activity;

    public ProgressObserver(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onChanged(Integer sheetState) {
        if (kind == 4 && sheetState != null) {
            BottomSheetBehavior.from(activity.binding.bottomSheet).setState(sheetState);
        }
    }
}

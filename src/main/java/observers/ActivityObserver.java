/*
 * Kind 3: 1 hides MainActivity's app bar (full screen), anything else shows it.
 */
package observers;

import android.view.View;

import androidx.lifecycle.Observer;

import by.renrevex.tuber.MainActivity;

public final class ActivityObserver implements Observer<Integer> {
    private final int kind;
    private final MainActivity activity;

    public ActivityObserver(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onChanged(Integer layout) {
        if (kind != 3) return;
        activity.contentBinding.headerLayout.setVisibility(
                layout != null && layout == 1 ? View.GONE : View.VISIBLE);
    }
}

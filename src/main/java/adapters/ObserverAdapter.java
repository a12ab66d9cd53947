/*
 * Kind 3: applies a requested screen orientation to MainActivity.
 */
package adapters;

import androidx.lifecycle.Observer;

import by.renrevex.tuber.MainActivity;

public final class ObserverAdapter implements Observer<Integer> {
    private final int kind;
    private final MainActivity activity;

    public ObserverAdapter(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onChanged(Integer orientation) {
        if (kind == 3 && orientation != null) activity.setRequestedOrientation(orientation);
    }
}

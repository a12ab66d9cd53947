/*
 * Kind 5: the toolbar's navigation button opens MainActivity's drawer.
 */
package listeners;

import android.view.View;

import androidx.core.view.GravityCompat;

import by.renrevex.tuber.MainActivity;

public final class NavClickListener implements View.OnClickListener {
    private final int kind;
    private final MainActivity activity;

    public NavClickListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (kind == 5) activity.binding.root.openDrawer(GravityCompat.START);
    }
}

/*
 * The toolbar's up arrow of a secondary screen (0: AccountActivity, 1: SafetyActivity): it closes
 * that screen.
 */
package by.renrevex.tuber;

import android.app.Activity;
import android.view.View;

public final class NavigationClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;

    public NavigationClickListener(final int kind, final Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();
    }
}

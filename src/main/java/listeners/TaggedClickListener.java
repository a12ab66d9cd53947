/*
 * The toolbar's up arrow of a secondary screen (kind 6: the downloads screen): it acts as the
 * back key.
 */
package listeners;

import android.app.Activity;
import android.view.View;

public final class TaggedClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;

    public TaggedClickListener(final int kind, final Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.onBackPressed();
    }
}

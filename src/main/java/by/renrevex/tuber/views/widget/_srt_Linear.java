/*
 * The app's plain LinearLayout under its own class name, as the layouts and casts name it.
 */
package by.renrevex.tuber.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class _srt_Linear extends LinearLayout {
    public _srt_Linear(final Context context) {
        super(context);
    }

    public _srt_Linear(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}

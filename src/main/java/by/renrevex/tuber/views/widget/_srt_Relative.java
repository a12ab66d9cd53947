/*
 * The app's plain RelativeLayout under its own class name, as the layouts and casts name it.
 */
package by.renrevex.tuber.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class _srt_Relative extends RelativeLayout {
    public _srt_Relative(final Context context) {
        super(context);
    }

    public _srt_Relative(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}

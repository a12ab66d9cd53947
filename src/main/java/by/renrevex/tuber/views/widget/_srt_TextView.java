/*
 * The app's plain TextView under its own class name, as the layouts and casts name it.
 */
package by.renrevex.tuber.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class _srt_TextView extends TextView {
    public _srt_TextView(final Context context) {
        super(context);
    }

    public _srt_TextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}

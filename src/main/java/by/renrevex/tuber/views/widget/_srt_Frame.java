/*
 * The app's plain FrameLayout under its own class name, as the layouts and casts name it.
 */
package by.renrevex.tuber.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class _srt_Frame extends FrameLayout {
    public _srt_Frame(final Context context) {
        super(context);
    }

    public _srt_Frame(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}

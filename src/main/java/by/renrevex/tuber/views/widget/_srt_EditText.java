/*
 * The app's plain EditText under its own class name, as the layouts and casts name it.
 */
package by.renrevex.tuber.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class _srt_EditText extends EditText {
    public _srt_EditText(final Context context) {
        super(context);
    }

    public _srt_EditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}

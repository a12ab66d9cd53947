/*
 * The app's plain ImageView under its own class name, as the layouts and casts name it.
 */
package by.renrevex.tuber.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class _srt_ImageView extends ImageView {
    public _srt_ImageView(final Context context) {
        super(context);
    }

    public _srt_ImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}

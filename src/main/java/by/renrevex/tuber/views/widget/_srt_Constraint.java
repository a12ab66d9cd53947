/*
 * The app's plain ConstraintLayout under its own class name, as the layouts and casts name it.
 */
package by.renrevex.tuber.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

public class _srt_Constraint extends ConstraintLayout {
    public _srt_Constraint(final Context context) {
        super(context);
    }

    public _srt_Constraint(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}

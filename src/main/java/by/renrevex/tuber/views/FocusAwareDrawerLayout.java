/*
 * The drawer layout at the root of the main screen.
 */
package by.renrevex.tuber.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

public class FocusAwareDrawerLayout extends DrawerLayout {
    public FocusAwareDrawerLayout(Context context) {
        super(context);
    }

    public FocusAwareDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

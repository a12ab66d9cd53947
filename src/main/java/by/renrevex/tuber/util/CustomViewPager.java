/*
 * A ViewPager that always reports it cannot scroll horizontally in either direction, while keeping
 * every other ViewPager behaviour unchanged.
 */
package by.renrevex.tuber.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Horizontal scrolling is always reported as unavailable.
    @Override
    public final boolean canScrollHorizontally(int direction) {
        return false;
    }
}

/*
 * Subclasses GradientDrawable; every method besides the empty constructor is native, with bodies
 * outside Java.
 */
package com.dorvetec.billasafira;

import android.graphics.drawable.GradientDrawable;

/**
 * Custom gradient drawable background
 */
public class CustomBackground extends GradientDrawable
{
    public CustomBackground() {}

    /**
     * Native; takes a radius and a stroke width and returns a CustomBackground.
     */
    public native CustomBackground
            getDrawable (int radius, int strokeWidth);

    private native void
            setSupportRTL (boolean enabled);

    private native void
            useTint (int tintColor);
}

/*
 * Splash-screen helper whose methods are all native: a first-run check, a size conversion, button
 * backgrounds and two click handlers.
 */
package com.app.ui.Splash;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;

import xhero0.HeroMods;
import xhero0.hidden.Hidden0;

public class Activity {
    // Binds the native implementations below to this class.
    static {
        // Runs once at class load, so the native methods are bound before any of them can be
        // called.
        HeroMods.registerNativesForClass(1, Activity.class);
        Hidden0.special_clinit_1_60(Activity.class);
    }

    private static native int dp(Context context, int value);

    /**
     * The only public entry point here; it returns nothing to the caller.
     */
    public static native void isFirstRun(Context context);

    private static native void _lambda$show$0(CheckBox checkBox, SharedPreferences prefs, Dialog dialog, View v);

    private static native void _lambda$show$1(Context context, View v);

    private static native GradientDrawable makeBtn(Context context, String color);

}

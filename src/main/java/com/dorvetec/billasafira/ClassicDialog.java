package com.dorvetec.billasafira;

import android.content.Context;

/**
 * Behaviour lives in native code; show throws UnsatisfiedLinkError until its library loads.
 */
public class ClassicDialog {

    public ClassicDialog() {}

    /**
     * Show a dialog
     * @param context The context to show the dialog in
     * @return The dialog object
     */
    public static native Object
            show (Context context);
}

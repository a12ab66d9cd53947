/*
 * A dialog click listener whose onClick and dismiss methods are both native, with bodies outside
 * Java.
 */
package com.dorvetec.billasafira;

import android.content.DialogInterface;

public class NeutralClickListener implements DialogInterface.OnClickListener
{
    public NeutralClickListener() {}

    @Override
    public native void
            onClick (DialogInterface dialog, int which);

    /**
     * Takes the dialog as a plain Object rather than a DialogInterface.
     */
    protected native void
            dismiss (Object dialog);
}

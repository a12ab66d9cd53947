/*
 * A dialog click listener whose only logic, onClick, is native, with its body outside Java.
 */
package com.dorvetec.billasafira;

import android.content.DialogInterface;

public class PositiveClickListener implements DialogInterface.OnClickListener
{
    public PositiveClickListener() {}

    @Override
    public native void
            onClick (DialogInterface dialog, int which);
}

/*
 * Click listener that ignores every click, leaving its button inert.
 */
package by.renrevex.tuber.util;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {


    @Override
    public void onClick(View view) {
        //Do nothing.
    }
}

/*
 * Click listener that passes every click on its view straight to the popup object given at
 * construction.
 */
package by.renrevex.tuber.fragments.list.comments;

import android.view.View;

import p.M;

public   final class PopupOpenListener implements View.OnClickListener {
    public final M popup;

    public PopupOpenListener(M popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        this.popup.a();
    }
}

/*
 * Click listener that passes every click on its view straight to the popup object given at
 * construction.
 */
package by.renrevex.tuber.fragments.list.comments;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

public   final class PopupOpenListener implements View.OnClickListener {
    public final PopupMenu popup;

    public PopupOpenListener(PopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        this.popup.show();
    }
}

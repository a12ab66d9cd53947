/*
 * The app's RecyclerView under its own class name, as the layouts and casts name it.
 */
package by.renrevex.tuber.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class NePiRecyclerView extends RecyclerView {
    public NePiRecyclerView(final Context context) {
        super(context);
    }

    public NePiRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}

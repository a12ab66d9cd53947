/*
 * Finds a view by id among the descendants of a root view (not the root itself), as generated
 * view bindings do.
 */
package viewbinding;

import android.view.View;
import android.view.ViewGroup;

public final class ViewBinder {
    private ViewBinder() {
    }

    public static View findChildViewById(int id, View root) {
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }
}

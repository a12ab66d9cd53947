/*
 * The search bar of the main app bar.
 */
package searchbinding;

import android.view.View;

public final class SearchToolbarBinding {
    public final View frame;

    private SearchToolbarBinding(View frame) {
        this.frame = frame;
    }

    public static SearchToolbarBinding bind(View view) {
        return new SearchToolbarBinding(view);
    }
}

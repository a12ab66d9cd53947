/*
 * Keeps views clear of the system bars.
 */
package helpers;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import by.renrevex.tuber.views.widget._srt_Linear;

public final class LayoutUtils {
    private LayoutUtils() {
    }

    /** Pads the header below the status bar. */
    public static void applyInsets(_srt_Linear header) {
        ViewCompat.setOnApplyWindowInsetsListener(header, (v, insets) -> {
            int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });
    }

    /** Edge-to-edge (API 35): pads the view above the navigation bar while active. */
    /** Keeps view's bottom padding equal to the navigation bar's height. */
    public static void applySystemBarInsets(View view) {
        new EdgeInsetsHelper(view);
    }

    public static final class EdgeInsetsHelper {
        public final View view;
        public boolean active = true;

        public EdgeInsetsHelper(View view) {
            this.view = view;
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
                if (active) {
                    int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                    v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom);
                }
                return insets;
            });
        }

        public void detach() {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);
        }
    }
}

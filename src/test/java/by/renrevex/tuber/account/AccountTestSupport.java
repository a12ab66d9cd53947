package by.renrevex.tuber.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import accountmenu.MenuItem;
import by.renrevex.tuber.AccountActivity;
import by.renrevex.tuber.R;

final class AccountTestSupport {
    private AccountTestSupport() {
    }

    /** Runs the main looper until done holds, for at most 5 s of work on other threads. */
    static void waitFor(final BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /** Taps the account menu row of the given entry. */
    static void tap(final AccountActivity activity, final MenuItem.ItemId id) {
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            if (((MenuItem) row.getTag()).id == id) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu row " + id);
    }
}

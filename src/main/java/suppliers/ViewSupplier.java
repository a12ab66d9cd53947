/*
 * Supplies the root of a header binding to a list adapter.
 */
package suppliers;

import android.view.View;

import databinding.PhotoItemBinding;

import java.util.function.Supplier;

public final class ViewSupplier implements Supplier<View> {
    private final PhotoItemBinding binding;

    /** kind 1: a replies header. */
    public ViewSupplier(final int kind, final PhotoItemBinding binding) {
        this.binding = binding;
    }

    @Override
    public View get() {
        return binding.getRoot();
    }
}

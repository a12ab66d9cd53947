package suppliers;

import android.view.View;

import java.util.function.Supplier;

import databinding.VipHeaderBinding;

public final class HeaderViewSupplier implements Supplier<View> {
    private final VipHeaderBinding binding;

    public HeaderViewSupplier(final VipHeaderBinding binding) {
        this.binding = binding;
    }

    @Override
    public View get() {
        return binding.root;
    }
}

/*
 * A list's rows: an optional header view (kept in a frame of its own), then one row per item.
 * Subclasses make and bind the item rows.
 */
package by.renrevex.tuber.info_list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public abstract class HeaderListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 0;
    private static final int ITEM = 1;

    protected final List<T> items = new ArrayList<>();
    private Supplier<View> headerSupplier;

    public List<T> getItems() {
        return items;
    }

    public void setItems(final List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addItems(final List<T> newItems) {
        final int start = items.size() + headerCount();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    /** A null supplier removes the header. */
    public void setHeaderSupplier(final Supplier<View> supplier) {
        headerSupplier = supplier;
        notifyDataSetChanged();
    }

    protected int headerCount() {
        return headerSupplier == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size() + headerCount();
    }

    @Override
    public int getItemViewType(final int position) {
        return position < headerCount() ? HEADER : ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == HEADER) {
            final FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) { };
        }
        return createItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == ITEM) {
            bindItem(holder, items.get(position - headerCount()));
            return;
        }
        final FrameLayout frame = (FrameLayout) holder.itemView;
        final View header = headerSupplier.get();
        if (header.getParent() != frame) {
            if (header.getParent() != null) ((ViewGroup) header.getParent()).removeView(header);
            frame.removeAllViews();
            frame.addView(header);
        }
    }

    protected abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent);

    protected abstract void bindItem(RecyclerView.ViewHolder holder, T item);
}

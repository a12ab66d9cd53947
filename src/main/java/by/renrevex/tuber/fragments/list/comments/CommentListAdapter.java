/*
 * The rows of a comment list: an optional header view, then one row per comment, bound with the
 * screen's callback.
 */
package by.renrevex.tuber.fragments.list.comments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import by.renrevex.tuber.R;

import commentinfo.CommentItem;

import helpers.CommentsCallback;

import holders.CommentHeaderBinder;

import imaging.ImageContext;

import java.util.ArrayList;

import livechat.ChatMessage;

import java.util.List;
import java.util.function.Supplier;

public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 0;
    private static final int ITEM = 1;

    private final List<CommentItem> items = new ArrayList<>();
    private Supplier<View> headerSupplier;
    private CommentsCallback<CommentItem> callback;

    public List<CommentItem> getItems() {
        return items;
    }

    public void setItems(final List<CommentItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addItems(final List<CommentItem> newItems) {
        final int start = items.size() + headerCount();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void insertItem(final int index, final CommentItem item) {
        items.add(index, item);
        notifyItemInserted(index + headerCount());
    }

    public void updateItem(final CommentItem item) {
        final int index = items.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index + headerCount());
        }
    }

    public void removeItem(final CommentItem item) {
        final int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index + headerCount());
        }
    }

    public void setHeaderSupplier(final Supplier<View> supplier) {
        headerSupplier = supplier;
        notifyDataSetChanged();
    }

    public void setCallback(final CommentsCallback<CommentItem> callback) {
        this.callback = callback;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerSupplier == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(final int position) {
        return position < headerCount() ? HEADER : ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size() + headerCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == HEADER) {
            final FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) { };
        }
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == HEADER) {
            final FrameLayout frame = (FrameLayout) holder.itemView;
            final View header = headerSupplier.get();
            if (header.getParent() != frame) {
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                frame.removeAllViews();
                frame.addView(header);
            }
            return;
        }
        final CommentItem item = items.get(position - headerCount());
        new CommentHeaderBinder(new ImageContext(holder.itemView.getContext()), holder.itemView)
                .bind(callback, item);
        // A chat message has no comment actions; its author keeps the colour the chat gave.
        holder.itemView.findViewById(R.id.comment_actions)
                .setVisibility(item instanceof ChatMessage ? View.GONE : View.VISIBLE);
        if (item instanceof ChatMessage && ((ChatMessage) item).getColor() != null) {
            ((TextView) holder.itemView.findViewById(R.id.comment_author_name))
                    .setTextColor(((ChatMessage) item).getColor());
        }
    }
}

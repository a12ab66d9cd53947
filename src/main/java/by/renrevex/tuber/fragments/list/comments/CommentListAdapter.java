/*
 * The rows of a comment list: an optional header view, then one row per comment, bound with the
 * screen's callback.
 */
package by.renrevex.tuber.fragments.list.comments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import by.renrevex.tuber.R;
import by.renrevex.tuber.info_list.HeaderListAdapter;

import commentinfo.CommentItem;

import helpers.CommentsCallback;

import holders.CommentHeaderBinder;

import imaging.ImageContext;

import livechat.ChatMessage;

public class CommentListAdapter extends HeaderListAdapter<CommentItem> {
    private CommentsCallback<CommentItem> callback;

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

    public void setCallback(final CommentsCallback<CommentItem> callback) {
        this.callback = callback;
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(final ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    protected void bindItem(final RecyclerView.ViewHolder holder, final CommentItem item) {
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

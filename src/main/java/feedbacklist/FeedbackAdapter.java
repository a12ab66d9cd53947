/*
 * Shows feedback rows; a tap hands the row, tagged with its FeedbackItem, to listener.
 */
package feedbacklist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import by.renrevex.tuber.R;

public final class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.Holder> {
    public ArrayList<FeedbackItem> items = new ArrayList<>();
    public View.OnClickListener listener;

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView description;

        Holder(final View view) {
            super(view);
            icon = view.findViewById(R.id.feedback_icon);
            title = view.findViewById(R.id.feedback_title);
            description = view.findViewById(R.id.feedback_description);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        final FeedbackItem item = items.get(position);
        holder.icon.setImageResource(item.iconId);
        holder.title.setText(item.title);
        holder.description.setText(item.description);
        holder.description.setVisibility(View.GONE);
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

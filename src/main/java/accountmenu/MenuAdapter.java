/*
 * Shows the account menu entries as rows of icon and title; a tap hands the row, tagged with its
 * entry, to itemListener.
 */
package accountmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import by.renrevex.tuber.R;

public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {
    public ArrayList<MenuItem> items = new ArrayList<>();
    public View.OnClickListener itemListener;

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(final View view) {
            super(view);
            icon = view.findViewById(R.id.menu_icon);
            title = view.findViewById(R.id.menu_title);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.account_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        final MenuItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.title);
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(itemListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

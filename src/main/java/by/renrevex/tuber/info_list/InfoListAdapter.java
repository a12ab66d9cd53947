/*
 * The rows of a feed: an optional header view, then one row per item with its thumbnail, title
 * and channel name. Thumbnails load through Universal Image Loader; a missing one keeps the plain
 * placeholder.
 */
package by.renrevex.tuber.info_list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import by.renrevex.tuber.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.pritelix.kju.extractor.playlist.PlaylistInfoItem;
import org.pritelix.kju.extractor.stream.StreamInfoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import services.InfoItem;

public class InfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 0;
    private static final int ITEM = 1;
    private static final DisplayImageOptions THUMBNAIL = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.thumbnail_placeholder)
            .showImageForEmptyUri(R.drawable.thumbnail_placeholder)
            .showImageOnFail(R.drawable.thumbnail_placeholder)
            .cacheInMemory(true).build();

    private final List<InfoItem> items = new ArrayList<>();
    private Supplier<View> headerSupplier;
    private Consumer<InfoItem> onItemClick;

    public List<InfoItem> getItems() {
        return items;
    }

    public void setItems(final List<InfoItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addItems(final List<InfoItem> newItems) {
        final int start = items.size() + headerCount();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    /** A null supplier removes the header. */
    public void setHeaderSupplier(final Supplier<View> supplier) {
        headerSupplier = supplier;
        notifyDataSetChanged();
    }

    public boolean hasHeader() {
        return headerSupplier != null;
    }

    public void setOnItemClick(final Consumer<InfoItem> listener) {
        onItemClick = listener;
    }

    private int headerCount() {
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
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_stream_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).bind(items.get(position - headerCount()));
            return;
        }
        final FrameLayout frame = (FrameLayout) holder.itemView;
        frame.removeAllViews();
        final View header = headerSupplier.get();
        if (header.getParent() != null) ((ViewGroup) header.getParent()).removeView(header);
        frame.addView(header);
    }

    final class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView uploader;

        ItemHolder(final View view) {
            super(view);
            thumbnail = view.findViewById(R.id.itemThumbnailView);
            title = view.findViewById(R.id.itemVideoTitleView);
            uploader = view.findViewById(R.id.itemUploaderView);
        }

        void bind(final InfoItem item) {
            title.setText(item.getName());
            uploader.setText(item instanceof StreamInfoItem ? ((StreamInfoItem) item).getUploaderName()
                    : item instanceof PlaylistInfoItem ? ((PlaylistInfoItem) item).getUploaderName() : "");
            final ImageLoader loader = ImageLoader.getInstance();
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(itemView.getContext().getApplicationContext()));
            }
            loader.displayImage(item.getThumbnailUrl(), thumbnail, THUMBNAIL);
            itemView.setOnClickListener(v -> {
                if (onItemClick != null) onItemClick.accept(item);
            });
        }
    }
}

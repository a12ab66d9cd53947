/*
 * The rows of a feed: an optional header view, then one row per item with its thumbnail, title
 * and channel name. Thumbnails load through Universal Image Loader; a missing one keeps the plain
 * placeholder.
 */
package by.renrevex.tuber.info_list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import by.renrevex.tuber.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.pritelix.kju.extractor.playlist.PlaylistInfoItem;
import org.pritelix.kju.extractor.stream.StreamInfoItem;

import java.util.function.Consumer;

import services.InfoItem;

public class InfoListAdapter extends HeaderListAdapter<InfoItem> {
    private static final DisplayImageOptions THUMBNAIL = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.thumbnail_placeholder)
            .showImageForEmptyUri(R.drawable.thumbnail_placeholder)
            .showImageOnFail(R.drawable.thumbnail_placeholder)
            .cacheInMemory(true).build();

    private Consumer<InfoItem> onItemClick;

    public void setOnItemClick(final Consumer<InfoItem> listener) {
        onItemClick = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(final ViewGroup parent) {
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_stream_item, parent, false));
    }

    @Override
    protected void bindItem(final RecyclerView.ViewHolder holder, final InfoItem item) {
        ((ItemHolder) holder).bind(item);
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

/*
 * Loads an image address into a view through Universal Image Loader, with a placeholder while it
 * loads, when the address is missing and when loading fails.
 */
package helpers;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class ImageLoader {
    private final int placeholder;
    private final String url;

    private ImageLoader(final int placeholder, final String url) {
        this.placeholder = placeholder;
        this.url = url;
    }

    public static ImageLoader load(final int placeholder, final String url) {
        return new ImageLoader(placeholder, url);
    }

    /** The callback, if any, is the loader's ImageLoadingListener. */
    public void into(final ImageView view, final Object callback) {
        final com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
                .cacheInMemory(true).build();
        loader.displayImage(url, view, options,
                (com.nostra13.universalimageloader.core.listener.ImageLoadingListener) callback);
    }
}

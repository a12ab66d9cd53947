/*
 * The context a comment row loads its avatar with.
 */
package imaging;

import android.content.Context;

public final class ImageContext {
    public final Context context;

    public ImageContext(final Context context) {
        this.context = context;
    }
}

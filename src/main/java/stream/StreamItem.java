/*
 * A stream as a local playlist keeps it.
 */
package stream;

import java.io.Serializable;

public final class StreamItem implements Serializable {
    public final String title;
    public final String url;

    public StreamItem(final String title, final String url) {
        this.title = title;
        this.url = url;
    }
}

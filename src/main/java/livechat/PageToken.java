/*
 * The token of a live chat's next page and how long to wait before asking for it.
 */
package livechat;

import db.Page;

public final class PageToken extends Page {
    private final long delay;

    public PageToken(final String url, final String id, final long delay) {
        super(url, id);
        this.delay = delay;
    }

    /** Milliseconds; 0 when the chat is not live and nothing more will come. */
    public long getDelay() {
        return delay;
    }
}

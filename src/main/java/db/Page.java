/*
 * A next-page token of a list: the list's address and the token the platform gave for the page.
 */
package db;

import java.io.Serializable;

public class Page implements Serializable {
    private final String url;
    private final String id;

    public Page(final String url, final String id) {
        this.url = url;
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }
}

/*
 * The size of one page a push worker loads; Feeds keeps at most limit items of it.
 */
package helpers;

public class ItemPage {
    public final int limit;

    public ItemPage(final int limit) {
        this.limit = limit;
    }
}

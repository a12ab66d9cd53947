/*
 * VideoNotifWorker's page: limit items of the list at url, which the platform serves in pages of
 * pageSize; Feeds reads the list at the address it is given and keeps limit items.
 */
package helpers;

public class PageLoader extends ItemPage {
    public PageLoader(final int limit, final int pageSize, final String url) {
        super(limit);
    }
}

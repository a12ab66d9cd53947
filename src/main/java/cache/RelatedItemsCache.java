/*
 * The related items of the last home load that brought more than five.
 */
package cache;

import java.util.ArrayList;

import services.InfoItem;

public final class RelatedItemsCache {
    public static final ArrayList<InfoItem> items = new ArrayList<>();

    private RelatedItemsCache() {
    }
}

/*
 * One loaded page of a list (a kiosk, search results, a channel tab): its items, the related
 * items the platform sent with it and the token of the next page.
 */
package listing;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import db.Page;
import services.InfoItem;

public class ListInfo implements Serializable {
    private final int serviceId;
    private final String url;
    private final String name;
    private List<InfoItem> items;
    private final List<InfoItem> relatedItems;
    private final Page nextPage;

    public ListInfo(final int serviceId, final String url, final String name, final List<InfoItem> items,
                    final List<InfoItem> relatedItems, final Page nextPage) {
        this.serviceId = serviceId;
        this.url = url;
        this.name = name;
        this.items = items;
        this.relatedItems = relatedItems;
        this.nextPage = nextPage;
    }

    /** Reads a page answer: "items", optional "related" and "nextPage". */
    public static ListInfo fromJson(final int serviceId, final String url, final JSONObject json) {
        final String next = json.optString("nextPage", null);
        return new ListInfo(serviceId, url, json.optString("name", null), items(serviceId, json.optJSONArray("items")),
                items(serviceId, json.optJSONArray("related")), next == null ? null : new Page(url, next));
    }

    public static List<InfoItem> items(final int serviceId, final JSONArray array) {
        final List<InfoItem> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(InfoItem.from(serviceId, array.optJSONObject(i)));
        }
        return out;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public List<InfoItem> getItems() {
        return items;
    }

    public void setItems(final List<InfoItem> items) {
        this.items = items;
    }

    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }

    public Page getNextPage() {
        return nextPage;
    }
}

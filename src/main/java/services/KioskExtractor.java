/*
 * Reads the kiosk lists of one service. The peer service's lists come from the JSON pages the app
 * ships (peer/PeerJsonProcessor, served page by page by LocalJsonResponseProvider); the others come
 * from the platform.
 */
package services;

import android.content.Context;

import by.renrevex.tuber.peer.LocalJsonResponseProvider;
import by.renrevex.tuber.peer.PeerJsonProcessor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.pritelix.kju.extractor.PlatformClient;
import org.pritelix.kju.extractor.ServiceList;
import org.pritelix.kju.extractor.exceptions.ExtractionException;
import org.pritelix.kju.extractor.exceptions.ParsingException;
import org.pritelix.kju.extractor.stream.StreamInfoItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import db.Page;
import listing.KioskLinkBuilder;
import listing.ListInfo;

public class KioskExtractor {
    static final int PEER_PAGE = 24;
    private static LocalJsonResponseProvider peerPages;

    public final int serviceId;

    public KioskExtractor(final int serviceId) {
        this.serviceId = serviceId;
    }

    public KioskLinkBuilder kioskBuilder() throws ExtractionException {
        return new KioskLinkBuilder(serviceId, ServiceList.kiosks(serviceId));
    }

    /** The page of the kiosk at url that page names, or its first page when page is null. */
    public ListInfo getInfo(final Context context, final String url, final Page page) throws ExtractionException {
        if (serviceId == ServiceList.PEER) {
            return peerInfo(context, url, page);
        }
        return ListInfo.fromJson(serviceId, url,
                PlatformClient.get(page == null ? url : url + "&start=" + page.getId()));
    }

    private ListInfo peerInfo(final Context context, final String url, final Page page) throws ParsingException {
        final int start = page == null ? 0 : Integer.parseInt(page.getId());
        synchronized (KioskExtractor.class) {
            if (peerPages == null || page == null) {
                peerPages = new LocalJsonResponseProvider(PeerJsonProcessor.loadShuffledPages(context));
            }
        }
        try {
            final JSONObject json = new JSONObject(peerPages.getResponse(url + "&start=" + start + "&count=" + PEER_PAGE));
            final JSONArray data = json.getJSONArray("data");
            final List<JSONObject> videos = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) videos.add(data.getJSONObject(i));
            final String order = url.contains("id=Most") ? "likes" : "views";
            videos.sort(Comparator.comparingLong((JSONObject v) -> v.optLong(order)).reversed());
            final List<InfoItem> items = new ArrayList<>();
            for (JSONObject video : videos) {
                items.add(new StreamInfoItem(serviceId, new JSONObject()
                        .put("id", video.getString("uuid"))
                        .put("url", video.getString("url"))
                        .put("name", video.getString("name"))
                        .put("uploaderName", video.getJSONObject("channel").getString("displayName"))
                        .put("duration", video.optLong("duration"))));
            }
            final int next = start + PEER_PAGE;
            return new ListInfo(serviceId, url, null, items, new ArrayList<>(),
                    next < json.optInt("total") ? new Page(url, String.valueOf(next)) : null);
        } catch (JSONException e) {
            throw new ParsingException("Bad peer page", e);
        }
    }
}

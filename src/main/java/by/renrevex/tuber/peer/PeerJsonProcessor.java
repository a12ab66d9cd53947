/*
 * Loads up to 20 bundled JSON asset pages, json/data1.json through json/data20.json, and
 * reshuffles their content. shuffleAndPaginate merges the objects from every page's data array,
 * shuffles them and regroups them into pages of 24. Each new page is wrapped as an object whose
 * total is the item count across all pages. loadShuffledPages chains loadAllPages into
 * shuffleAndPaginate, and each step returns an empty list rather than null when it has nothing.
 */
package by.renrevex.tuber.peer;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeerJsonProcessor {

    public static List<String> shuffleAndPaginate(List<String> apiResponses) {

        List<String> result = new ArrayList<>();

        if (apiResponses == null || apiResponses.isEmpty()) return result;

        List<JSONObject> allItems = new ArrayList<>();

        for (String response : apiResponses) {
            // Blank or unparseable responses, responses whose data is missing, not an array or
            // empty, and elements that are not objects are all skipped silently.
            if (response == null || response.trim().isEmpty()) continue;

            try {
                JSONObject json = new JSONObject(response);
                JSONArray data = json.optJSONArray("data");
                if (data == null || data.length() == 0) continue;

                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.optJSONObject(i);
                    if (obj != null) allItems.add(obj);
                }
            } catch (JSONException ignored) {
            }
        }

        if (allItems.isEmpty()) return result;

        // Shuffles in place with a default random source, so each call yields a different order.
        Collections.shuffle(allItems);

        // For 50 items the chunks are [0,24), [24,48) and [48,50): three pages, the last holding 2
        // items, each with total 50.
        for (int i = 0; i < allItems.size(); i += 24) {

            JSONArray arrayChunk = new JSONArray();

            int end = Math.min(i + 24, allItems.size());

            for (int j = i; j < end; j++) {
                arrayChunk.put(allItems.get(j));
            }

            JSONObject wrapper = new JSONObject();

            try {
                wrapper.put("total", allItems.size());
                wrapper.put("data", arrayChunk);

                result.add(wrapper.toString());

            } catch (JSONException e) {
                // A page that fails to serialize is left out, so later pages move down one index.
                e.printStackTrace();
            }
        }

        return result;
    }

    public static List<String> loadAllPages(Context context) {

        List<String> pages = new ArrayList<>();
        if (context == null) return pages;

        // Missing or blank files are skipped, so the list is compacted; if data3.json is absent,
        // data4.json ends up at index 2.
        for (int i = 1; i <= 20; i++) {

            String response = readAssetPage(context, i);

            if (response != null && !response.trim().isEmpty()) {
                pages.add(response);
            }
        }

        return pages;
    }

    public static List<String> loadShuffledPages(Context context) {

        List<String> allPages = loadAllPages(context);

        return shuffleAndPaginate(allPages);
    }

    public static String readAssetPage(Context context, int pageNumber) {

        if (context == null) return null;
        // Accepts page numbers 1 through 20 only, matching the loop in loadAllPages.
        if (pageNumber < 1 || pageNumber > 20) return null;

        String fileName = "json/data" + pageNumber + ".json";

        try (InputStream is = context.getAssets().open(fileName);
             ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {

            byte[] data = new byte[4096];
            int nRead;

            // Copies the stream in 4096-byte chunks until read returns -1, then decodes the whole
            // buffer as UTF-8.
            while ((nRead = is.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }

            return buffer.toString("UTF-8");

        } catch (IOException e) {

            return null;

        } catch (Exception e){

            e.printStackTrace();
            return null;
        }
    }
}

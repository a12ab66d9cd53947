/*
 * Answers paged URL requests from a fixed list of JSON page strings. The start offset in the query
 * string picks a page index, and that page is returned as stored. If the URL, the list, the index
 * or the page is missing, blank or out of range, it returns a body with total 0 and an empty data
 * array instead. The list passed in is kept by reference, and null becomes an empty list.
 */
package by.renrevex.tuber.peer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalJsonResponseProvider {

    private final List<String> responses;

    /**
     * Only digits are matched after ? or &, so start=-5 does not match and start falls back to 0.
     */
    private static final Pattern startPattern =
            Pattern.compile("[?&]start=(\\d+)");

    private static final Pattern countPattern =
            Pattern.compile("[?&]count=(\\d+)");

    public LocalJsonResponseProvider(List<String> responses){
        if(responses == null){
            this.responses = new ArrayList<>();
        } else {
            this.responses = responses;
        }
    }

    /**
     * The literal is the same empty body, used if building the JSON object throws.
     */
    private String emptyResponse(){
        try {
            JSONObject empty = new JSONObject();
            empty.put("total",0);
            empty.put("data",new JSONArray());
            return empty.toString();
        } catch (Exception e){
            return "{\"total\":0,\"data\":[]}";
        }
    }

    /**
     * Digits too large for an int, such as start=99999999999, make parseInt throw, so the first
     * page is returned.
     */
    private int extractStart(String url){
        try {
            Matcher m = startPattern.matcher(url);
            return m.find() ? Integer.parseInt(m.group(1)) : 0;
        } catch (Exception e){
            return 0;
        }
    }

    /**
     * Returns 24 when count is absent or unparseable.
     */
    private int extractCount(String url){


        try {
            Matcher m = countPattern.matcher(url);

            if(m.find()){

                String value = m.group(1);

                if(value == null || value.trim().isEmpty()) return 24;

                return Integer.parseInt(value);
            }

            return 24;

        } catch (Exception e){
            return 24;
        }
    }

    public String getResponse(String url){

        if(url == null || url.trim().isEmpty()){
            return emptyResponse();
        }

        if(responses.isEmpty()){
            return emptyResponse();
        }

        int start = extractStart(url);
        extractCount(url);

        // pages always hold 24 items, whatever count was asked for
        int page = start / 24;

        if(page < 0 || page >= responses.size()){
            return emptyResponse();
        }

        String response = responses.get(page);

        if(response == null || response.trim().isEmpty()){
            return emptyResponse();
        }

        return response;
    }
}

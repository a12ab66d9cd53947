/*
 * The platform's chat requests: the JSON body they start from and its POST.
 */
package api;

import com.grack.nanojson.JsonBuilder;
import com.grack.nanojson.JsonObject;

import org.json.JSONObject;
import org.pritelix.kju.extractor.PlatformClient;
import org.pritelix.kju.extractor.exceptions.ExtractionException;

public final class ChatApi {
    private ChatApi() {
    }

    /** A body whose context names the client's language and content country; more keys go on at its top. */
    public static JsonBuilder<JsonObject> prepareJsonBuilder(final String localization, final String contentCountry) {
        return JsonObject.builder()
                .object("context").object("client")
                .value("hl", localization).value("gl", contentCountry)
                .end().end();
    }

    /** Posts the JSON body to the platform's endpoint, a path under its address. */
    public static JSONObject postJson(final String endpoint, final byte[] body) throws ExtractionException {
        return PlatformClient.post(PlatformClient.url("/" + endpoint), body);
    }
}

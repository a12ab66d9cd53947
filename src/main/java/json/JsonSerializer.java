/*
 * Turns an object into JSON text.
 */
package json;

import com.google.gson.Gson;

public final class JsonSerializer {
    private static final Gson GSON = new Gson();

    private JsonSerializer() {
    }

    public static String toJson(final Object value) {
        return GSON.toJson(value);
    }
}

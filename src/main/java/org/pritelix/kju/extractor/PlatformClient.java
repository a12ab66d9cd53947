/*
 * The extractor's one way to the video platform: GET and POST of JSON over HTTP at the address
 * the system property tuber.platform.url gives.
 */
package org.pritelix.kju.extractor;

import org.json.JSONException;
import org.json.JSONObject;
import org.pritelix.kju.extractor.exceptions.ContentNotAvailableException;
import org.pritelix.kju.extractor.exceptions.ExtractionException;
import org.pritelix.kju.extractor.exceptions.ParsingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class PlatformClient {
    public static final String PROPERTY = "tuber.platform.url";
    public static final String DEFAULT_URL = "https://api.kju.pritelix.org";

    private PlatformClient() {
    }

    public static String baseUrl() {
        return System.getProperty(PROPERTY, DEFAULT_URL);
    }

    /** The platform address of path with the given name/value pairs as its query. */
    public static String url(final String path, final Object... params) {
        final StringBuilder sb = new StringBuilder(baseUrl()).append(path);
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (params[i + 1] == null) continue;
                sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(params[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8 is not available", e);
        }
        return sb.toString();
    }

    public static JSONObject get(final String url) throws ExtractionException {
        return request(url, null);
    }

    public static JSONObject post(final String url, final JSONObject body) throws ExtractionException {
        return request(url, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static JSONObject post(final String url, final byte[] body) throws ExtractionException {
        return request(url, body);
    }

    private static JSONObject request(final String url, final byte[] body) throws ExtractionException {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(body);
                }
            }
            final int status = connection.getResponseCode();
            if (status == 404) throw new ContentNotAvailableException("Not found: " + url);
            if (status != 200) throw new ExtractionException("HTTP " + status + " for " + url);
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new ExtractionException("Could not reach " + url, e);
        } catch (JSONException e) {
            throw new ParsingException("Bad answer from " + url, e);
        }
    }
}

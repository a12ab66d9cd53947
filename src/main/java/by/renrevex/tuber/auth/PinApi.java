/*
 * Checks an activation code with the licence server. The address is the Java system property
 * tuber.licence.url when set, else PinEndpoint's. Blocking: call it off the main thread.
 */
package by.renrevex.tuber.auth;

import android.content.Context;

import helpers.StreamText;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class PinApi {
    private PinApi() {}

    public static final class Result {
        public final boolean ok;
        public final long validUntilMs;
        public final String expiresAt;
        public final String reason;

        Result(boolean ok, long validUntilMs, String expiresAt, String reason) {
            this.ok = ok;
            this.validUntilMs = validUntilMs;
            this.expiresAt = expiresAt;
            this.reason = reason;
        }
    }

    static String url() {
        String url = System.getProperty("tuber.licence.url");
        return url != null && url.length() > 0 ? url : PinEndpoint.getUrl();
    }

    /**
     * Posts {"code","device_id"} as JSON. The answer is {"ok":true,"valid_until_ms"|"expires_at"}
     * or {"ok":false,"reason"}; a success needs HTTP 2xx and a valid-until time in the future.
     * No answer gives "connection_error"; an unreadable one gives a null reason.
     */
    public static Result validate(Context context, String code, String deviceId) {
        String body;
        int status;
        HttpURLConnection conn = null;
        try {
            JSONObject req = new JSONObject();
            req.put("code", code);
            req.put("device_id", deviceId != null ? deviceId : "");
            conn = (HttpURLConnection) new URL(url()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(req.toString().getBytes(StandardCharsets.UTF_8));
            }
            status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            body = in != null ? StreamText.read(in) : "";
        } catch (IOException | JSONException | RuntimeException e) {
            return new Result(false, 0L, null, "connection_error");
        } finally {
            if (conn != null) conn.disconnect();
        }
        try {
            JSONObject res = new JSONObject(body);
            if (status / 100 == 2 && res.optBoolean("ok", false)) {
                String expiresAt = res.optString("expires_at", null);
                long until = res.optLong("valid_until_ms", 0L);
                if (until <= 0L) until = PinSession.parseExpiresAt(expiresAt);
                if (until > System.currentTimeMillis()) return new Result(true, until, expiresAt, null);
                return new Result(false, 0L, expiresAt, "expired");
            }
            return new Result(false, 0L, null, res.optString("reason", null));
        } catch (JSONException e) {
            return new Result(false, 0L, null, null);
        }
    }
}

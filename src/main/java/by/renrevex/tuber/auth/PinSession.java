package by.renrevex.tuber.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.Locale;
import java.util.TimeZone;

public final class PinSession {
    private static final String PREFS = "ytpremium_spotube_auth";
    private static final String KEY_CODE = "access_code";
    private static final String KEY_LEGACY_VERIFIED = "is_verified";
    private static final String KEY_VALID_UNTIL = "valid_until_ms";
    private static final String KEY_EXPIRES_AT = "expires_at";

    private PinSession() {}

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * A session is valid only with a non-empty code and a positive valid-until time in the future.
     * KEY_EXPIRES_AT is not consulted here.
     */
    public static boolean isValid(Context context) {
        SharedPreferences p = prefs(context);
        String code = p.getString(KEY_CODE, null);
        if (code == null || code.length() == 0) return false;
        long until = p.getLong(KEY_VALID_UNTIL, 0L);
        if (until <= 0L) return false;
        return until > System.currentTimeMillis();
    }

    /**
     * A null expiresAt is stored as an empty string. The legacy verified flag is always set
     * alongside.
     */
    public static void save(Context context, String code, long validUntilMs, String expiresAt) {
        prefs(context).edit()
                .putString(KEY_CODE, code)
                .putLong(KEY_VALID_UNTIL, validUntilMs)
                .putString(KEY_EXPIRES_AT, expiresAt != null ? expiresAt : "")
                .putBoolean(KEY_LEGACY_VERIFIED, true)
                .apply();
    }

    /**
     * Removes every key in this prefs file, not only the ones written by save.
     */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static String getSavedCode(Context context) {
        return prefs(context).getString(KEY_CODE, null);
    }

    /**
     * Parsed in the device's default time zone. A null or unparsable value returns 0.
     */
    public static long parseExpiresAt(String expiresAt) {
        try {
            java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            fmt.setTimeZone(TimeZone.getDefault());
            java.util.Date d = fmt.parse(expiresAt);
            return d != null ? d.getTime() : 0L;
        } catch (Exception e) {
            return 0L;
        }
    }

    /** Background re-validation of the saved code; keeps a still-valid session on connection errors. */
    public static void revalidateAsync(final Context context, final Runnable onInvalid) {
        // With no saved code, onInvalid is posted to the main thread without any network call.
        final String code = getSavedCode(context);
        if (code == null || code.length() == 0) {
            if (onInvalid != null) new Handler(Looper.getMainLooper()).post(onInvalid);
            return;
        }
        new Thread(new Runnable() {
            @Override public void run() {
                PinApi.Result r = PinApi.validate(context, code, getDeviceId(context));
                if (r.ok) {
                    save(context, code, r.validUntilMs, r.expiresAt);
                } else {
                    // A connection error keeps the session only while its local valid-until time
                    // has not passed. Any other failure clears everything.
                    if ("connection_error".equals(r.reason) && isValid(context)) {
                        return;
                    }
                    clear(context);
                    if (onInvalid != null) {
                        // onInvalid always runs on the main thread, never on this worker thread.
                        new Handler(Looper.getMainLooper()).post(onInvalid);
                    }
                }
            }
        }).start();
    }
}

/*
 * The cookies the platform's server set in this session.
 */
package cookies;

import java.util.ArrayList;

import okhttp3.Cookie;

public final class CookieStore {
    public static final ArrayList<Cookie> cookies = new ArrayList<>();

    private CookieStore() {
    }
}

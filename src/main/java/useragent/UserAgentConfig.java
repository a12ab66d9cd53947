/*
 * Which user agent the app's requests send (pref key_newuseragent).
 */
package useragent;

public final class UserAgentConfig {
    public static int mode;

    private UserAgentConfig() {
    }
}

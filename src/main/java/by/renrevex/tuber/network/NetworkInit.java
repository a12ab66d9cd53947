/*
 * Where the app's own server is: the setting tuber.app.url (a Java system property). The server's
 * address is not in the tree, so without the setting nothing is sent to it.
 */
package by.renrevex.tuber.network;

import android.content.Context;

public final class NetworkInit {
    public static final String PROPERTY = "tuber.app.url";
    public static String baseUrl;

    private NetworkInit() {
    }

    public static void init(Context context) {
        baseUrl = System.getProperty(PROPERTY);
    }

    /** The VIP quest's terms: the server's when it sent them (key_quest_vip_days, key_quest_ad_limit), else 7 days for 5 ads. */
    public static QuestConfig configFor(Context context) {
        android.content.SharedPreferences prefs =
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return new QuestConfig(prefs.getInt("key_quest_vip_days", 7), prefs.getInt("key_quest_ad_limit", 5));
    }

    public static final class QuestConfig {
        private final int vipDurationDays;
        private final int adShowLimit;

        QuestConfig(int vipDurationDays, int adShowLimit) {
            this.vipDurationDays = vipDurationDays;
            this.adShowLimit = adShowLimit;
        }

        public int getVipDurationDays() {
            return vipDurationDays;
        }

        public int getAdShowLimit() {
            return adShowLimit;
        }
    }
}

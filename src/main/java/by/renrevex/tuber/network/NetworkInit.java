/*
 * Where the app's own server is: the setting tuber.app.url (a Java system property). The server's
 * address is not in the tree, so without the setting nothing is sent to it.
 */
package by.renrevex.tuber.network;

import android.content.Context;

import by.renrevex.tuber.util.DialogQuestWork;

public final class NetworkInit {
    public static final String PROPERTY = "tuber.app.url";
    public static String baseUrl;

    private NetworkInit() {
    }

    public static void init(Context context) {
        baseUrl = System.getProperty(PROPERTY);
    }

    /** The VIP quest's terms: the app's server sends none (it is not in the tree), so the quest dialog's own defaults. */
    public static QuestConfig configFor(Context context) {
        DialogQuestWork defaults = new DialogQuestWork();
        return new QuestConfig(defaults.vipDurationDays, defaults.adShowLimit);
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

/*
 * The video service the app shows (pref key_service_id, the platform's main service, ServiceList.MAIN, by default).
 */
package helpers;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.pritelix.kju.extractor.ServiceList;

public final class AppInitializer {
    private AppInitializer() {
    }

    public static int getServiceId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("key_service_id", ServiceList.MAIN);
    }
}

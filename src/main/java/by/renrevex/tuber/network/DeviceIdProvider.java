/*
 * The device id the app's requests carry, and two small roles MainActivity gives this class:
 * kind 0 holds a context; kind 3 observes VipStateHolder.queueEvents and, when a queue starts,
 * tells the activity that a player started, so that it makes room for the player.
 */
package by.renrevex.tuber.network;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;

import java.util.UUID;

public final class DeviceIdProvider implements Observer<Object> {
    private final int kind;
    public final Object context;

    public DeviceIdProvider(int kind, Object context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void onChanged(Object queue) {
        if (kind == 3 && queue != null) {
            Context activity = (Context) context;
            activity.sendBroadcast(new Intent("by.renrevex.tuber.VideoDetailFragment.ACTION_PLAYER_STARTED")
                    .setPackage(activity.getPackageName()));
        }
    }

    /** A random id made on first use and kept under key_device_id. */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = prefs.getString("key_device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("key_device_id", id).apply();
        }
        return id;
    }
}

/*
 * The player's buffer setting: how many milliseconds of video are loaded ahead.
 */
package tools;

import android.content.Context;

import androidx.preference.PreferenceManager;

public final class BufferConfig {
    private final Context context;

    public BufferConfig(final Context context) {
        this.context = context;
    }

    public int getBufferTime() {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("key_buffer_time", 2500);
    }
}

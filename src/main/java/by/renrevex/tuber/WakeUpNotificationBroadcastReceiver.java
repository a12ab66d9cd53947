/*
 * Turns an incoming broadcast into a single BroodcastWorker run, skipped on devices whose model
 * contains "TVBOX" and while NotificationService reports it is running.
 */
package by.renrevex.tuber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.PreferenceManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import by.renrevex.tuber.notifications.BroodcastWorker;
import by.renrevex.tuber.notifications.NotificationService;

import java.util.Collections;

/**
 * The {@link BroadcastReceiver} that enqueues a {@link BroodcastWorker}
 * when broadcast notifications are allowed.
 */
public class WakeUpNotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {

        // Build.MODEL is null-checked before contains, and both early returns come before any
        // preference read.
        if (Build.MODEL!=null&&Build.MODEL.contains("TVBOX")) return;
        if (NotificationService.isRunning)return;
        final SharedPreferences defaultPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        // The setting defaults to true, so a user who never changed it still gets the worker,
        // provided canNotify also agrees.
        final boolean notificationsEnabled = defaultPreferences.getBoolean(
                context.getString(R.string.allow_brondcast_setting_key),
                true);
        if (notificationsEnabled && NotificationService.canNotify(context)) {
            try {
                // One one-time request is passed as a one-element list; any exception from
                // scheduling is rethrown unchecked with the original's text appended.
                WorkManager.getInstance(context)
                        .enqueue(Collections.singletonList(new OneTimeWorkRequest.Builder(BroodcastWorker.class)
                                .build()));
            }catch (Exception e){
                throw new UnsupportedOperationException("Not yet implemented"+e);
            }
    }
        }
}

/*
 * Background service of the push notifications. It creates the notification channel and schedules
 * the workers with WorkManager: NotificationWorker and VideoNotifWorker under their own switches,
 * SearchWorker under the service switch; a switched-off worker is cancelled. The static helpers
 * read those switches and hand out notification ids.
 */
package by.renrevex.tuber.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import by.renrevex.tuber.R;

public class NotificationService extends Service {
    public static final String CHANNEL_ID = "tuber_push";
    /** A worker's deque holds at most this many ids; then its oldest id is reused. */
    public static final int MAX_SHOWN = 12;
    private static final AtomicInteger lastId = new AtomicInteger();

    public static volatile boolean isRunning;

    public static boolean isRunning(final Context context) {
        return isRunning;
    }

    public static boolean hasChannel(final Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context
                .getSystemService(NotificationManager.class).getNotificationChannel(CHANNEL_ID) != null;
    }

    public static boolean canNotify(final Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isServiceEnabled(final Context context) {
        return isOn(context, R.string.notification_service_key);
    }

    public static boolean isNotificationEnabled(final Context context) {
        return isServiceEnabled(context) && isOn(context, R.string.notification_feed_key);
    }

    public static boolean isVideoNotificationEnabled(final Context context) {
        return isServiceEnabled(context) && isOn(context, R.string.notification_video_key);
    }

    private static boolean isOn(final Context context, final int keyId) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(keyId), true);
    }

    public static int nextId(final ArrayDeque<Integer> pendingIds) {
        final int id = pendingIds.size() >= MAX_SHOWN ? pendingIds.pollFirst() : lastId.incrementAndGet();
        pendingIds.addLast(id);
        return id;
    }

    public static void createChannel(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_name),
                            NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static void scheduleWorkers(final Context context) {
        final WorkManager workManager = WorkManager.getInstance(context);
        schedule(workManager, NotificationWorker.class, isNotificationEnabled(context));
        schedule(workManager, VideoNotifWorker.class, isVideoNotificationEnabled(context));
        schedule(workManager, SearchWorker.class, isServiceEnabled(context));
    }

    private static void schedule(final WorkManager workManager,
            final Class<? extends ListenableWorker> worker, final boolean enabled) {
        final String name = worker.getSimpleName();
        if (!enabled) {
            workManager.cancelUniqueWork(name);
            return;
        }
        final Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED).build();
        workManager.enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(worker, 15, TimeUnit.MINUTES)
                        .setConstraints(constraints).build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        createChannel(this);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        scheduleWorkers(this);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}

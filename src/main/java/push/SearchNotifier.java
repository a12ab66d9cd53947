/*
 * The notification that invites the user to search; a tap opens MainActivity's search, and
 * dismissing it tells NotificationDismissedReceiver. SearchWorker shows it again no sooner than
 * minInterval after the last dismissal.
 */
package push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import by.renrevex.tuber.R;
import by.renrevex.tuber.notifications.NotificationDismissedReceiver;
import by.renrevex.tuber.notifications.NotificationService;

public class SearchNotifier {
    public static final int NOTIFICATION_ID = 1000;
    /** One day, in milliseconds. */
    public static long minInterval = 24 * 60 * 60 * 1000L;
    public static SearchNotifier instance;

    public void show(final Context context) {
        NotificationService.createChannel(context);
        final Intent open = new Intent().setClassName(context, context.getPackageName() + ".MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("key_open_search", true);
        final Intent dismissed = new Intent(context, NotificationDismissedReceiver.class);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID,
                new NotificationCompat.Builder(context, NotificationService.CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.ic_menu_search)
                        .setContentTitle(context.getString(R.string.search_notification_title))
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                        .setDeleteIntent(PendingIntent.getBroadcast(context, NOTIFICATION_ID, dismissed,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                        .build());
    }
}

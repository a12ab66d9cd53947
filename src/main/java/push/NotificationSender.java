/*
 * Posts one push notification on NotificationService's channel: the item's name as title, its
 * uploader as text; a tap opens the item in MainActivity. The importance given (a
 * NotificationManager.IMPORTANCE_* value) sets the priority on devices without channels.
 */
package push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import org.pritelix.kju.extractor.stream.StreamInfoItem;

import by.renrevex.tuber.notifications.NotificationService;
import links.LinkTypes;

public class NotificationSender {
    private final int importance;

    public NotificationSender(final int importance) {
        this.importance = importance;
    }

    public void send(final Context context, final NotificationData data) {
        NotificationService.createChannel(context);
        final Intent open = new Intent().setClassName(context, context.getPackageName() + ".MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("key_link_type", LinkTypes.LinkType.STREAM)
                .putExtra("key_url", data.item.getUrl())
                .putExtra("key_title", data.item.getName())
                .putExtra("key_service_id", data.item.getServiceId());
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationService.CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentTitle(data.item.getName())
                .setAutoCancel(true)
                .setPriority(importance - 3)
                .setContentIntent(PendingIntent.getActivity(context, data.id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (data.item instanceof StreamInfoItem) {
            builder.setContentText(((StreamInfoItem) data.item).getUploaderName());
        }
        NotificationManagerCompat.from(context).notify(data.id, builder.build());
    }
}

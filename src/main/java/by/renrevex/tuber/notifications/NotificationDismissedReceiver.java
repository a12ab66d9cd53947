/*
 * Stores, in a process-wide static, the wall-clock time of the most recent broadcast this receiver
 * gets. SearchWorker shows its notification again only SearchNotifier.minInterval after that time,
 * and since the value lives only in memory a new process starts again from 0.
 */
package by.renrevex.tuber.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationDismissedReceiver extends BroadcastReceiver  {

    // Время, когда уведомление было закрыто (в миллисекундах),
    // 0 — значит, ещё ни одного события закрытия не зафиксировали.
    public static long dismissTime = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Записываем текущий момент — то есть время закрытия уведомления пользователем
        dismissTime = System.currentTimeMillis();
    }
}

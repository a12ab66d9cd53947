/*
 * Job that shows the SearchNotifier notification, creating the shared instance on first use. It
 * shows it only when the notification service is enabled and more than SearchNotifier.minInterval
 * has passed since the last recorded dismissal.
 */
package by.renrevex.tuber.notifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import push.SearchNotifier;

public class SearchWorker extends Worker {

    public SearchWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {
        // Until a dismissal is recorded, dismissTime is 0, so the notification shows.
        if (NotificationService.isServiceEnabled(getApplicationContext()) && SearchNotifier.minInterval < System.currentTimeMillis() - NotificationDismissedReceiver.dismissTime){
            if (SearchNotifier.instance == null){
                SearchNotifier.instance = new SearchNotifier();
            }
            SearchNotifier.instance.show(getApplicationContext());
        }

        return Result.success();
    }
}

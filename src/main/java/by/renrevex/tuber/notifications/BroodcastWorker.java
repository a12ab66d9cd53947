/*
 * Background job that starts NotificationService when the service is enabled in settings. It
 * reports failure to WorkManager only when checking or starting the service throws.
 */
package by.renrevex.tuber.notifications;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class BroodcastWorker extends Worker {
    public BroodcastWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {
        Context context = getApplicationContext();
         Intent intent = new Intent(context, NotificationService.class);
         // A disabled service still counts as success, so only an exception from the check or from
         // startService becomes a failure.
         try {
             if (NotificationService.isServiceEnabled(context)) {
                 context.startService(intent);
             }
         }catch (Exception exception){
             exception.printStackTrace();
             return Result.failure();
         }
         return Result.success();
    }
}

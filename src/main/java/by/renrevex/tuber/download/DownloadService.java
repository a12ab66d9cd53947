/*
 * The downloads screen's background service. The download engine (us/britevel/giga) is left out
 * of the build, so no download is ever queued here and the service stops as soon as it starts.
 */
package by.renrevex.tuber.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class DownloadService extends Service {
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}

/*
 * Stand-in for the download engine's service (us/britevel/giga, left out of the build), which the
 * downloads screen starts. No download is ever queued here, so the service stops as soon as it starts.
 */
package us.britevel.giga.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class DownloadManagerService extends Service {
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

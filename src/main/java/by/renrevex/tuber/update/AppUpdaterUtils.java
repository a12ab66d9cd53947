package by.renrevex.tuber.update;

import android.content.Context;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.interfaces.IAppUpdater.LibraryListener;
import com.github.javiersantos.appupdater.objects.Update;

public class AppUpdaterUtils {
    private Context context;
    private UpdateFrom updateFrom;
    private UpdateListener updateListener;
    private AppUpdaterListener appUpdaterListener;

    private UtilsAsync.LatestAppVersion latestVersionTask = null;

    public AppUpdaterUtils(Context context) {
        this.context = context;
        // Checks default to the Google Play source.
        this.updateFrom = UpdateFrom.GOOGLE_PLAY;
    }

    /**
     * Checks for updates. A listener has to be set first (using
     * {@link #setUpdateListener(UpdateListener) setUpdateListener()}).
     */
    public void checkForUpdates() {
        // Each call builds a new forced-check task. updateListener takes precedence over the
        // deprecated listener, and with neither set both callbacks throw on the async result.
        latestVersionTask = new UtilsAsync.LatestAppVersion(context, true, updateFrom, new LibraryListener() {
            @Override
            public void onFailed(AppUpdaterError error) {
                if (updateListener != null) {
                    updateListener.onError(error);
                } else if (appUpdaterListener != null) {
                    appUpdaterListener.onError(error);
                } else {
                    throw new RuntimeException("You must provide a listener for the AppUpdaterUtils");
                }
            }

            @Override
            public void onSuccess(Update update) {
                // The installed version name and code are wrapped in an Update so they can be
                // compared with the fetched one.
                Update installedUpdate = new Update(UtilsLibrary.getAppInstalledVersion(context), UtilsLibrary.getAppInstalledVersionCode(context));

                if (updateListener != null) {
                    updateListener.onUpdateAvailable(update, UtilsLibrary.isUpdateAvailable(installedUpdate, update));
                } else if (appUpdaterListener != null) {
                    // The deprecated listener receives update.getLatestVersion() in place of the whole Update.
                    appUpdaterListener.onUpdateAvailable(update.getLatestVersion(), UtilsLibrary.isUpdateAvailable(installedUpdate, update));
                } else {
                    throw new RuntimeException("You must provide a listener for the AppUpdaterUtils");
                }
            }
        });

        latestVersionTask.execute();
    }

    /**
     * Sets the app update listener. See {@link UpdateListener}
     */
    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public interface UpdateListener {
        /**
         * Called when the latest update has been fetched, together with whether it is newer
         * than the installed version.
         */
        void onUpdateAvailable(Update update, Boolean isUpdateAvailable);

        /**
         * Called if there is a problem requesting the update.
         */
        void onError(AppUpdaterError error);
    }

    /**
     * @deprecated see {@link UpdateListener}
     */
    @Deprecated
    public interface AppUpdaterListener {
        void onUpdateAvailable(String update, Boolean isUpdateAvailable);

        void onError(AppUpdaterError error);
    }

}

/*
 * Runs the latest-version lookup for an UpdateFrom source as an AsyncTask and reports the outcome
 * to a LibraryListener. Checks run in a fixed order: onPreExecute on the UI thread checks the
 * context, the listener, the network and forceCheck; the lookup then runs in the background;
 * onPostExecute checks the result. A task cancelled at any stage goes to onCancelled rather than
 * onPostExecute, so the listener hears nothing then.
 */
package by.renrevex.tuber.update;

import android.content.Context;
import android.os.AsyncTask;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.interfaces.IAppUpdater.LibraryListener;
import com.github.javiersantos.appupdater.objects.Update;

import java.lang.ref.WeakReference;

/**
 * AsyncTask that fetches the latest app version for the given UpdateFrom source
 */
class UtilsAsync {
    static class LatestAppVersion extends AsyncTask<Void, Void, Update> {
        private UpdateFrom updateFrom;
        private LibraryListener libraryListener;
        private Boolean forceCheck;
        private WeakReference<Context> contextRef;

        public LatestAppVersion(Context context, Boolean forceCheck, UpdateFrom updateFrom, LibraryListener libraryListener) {
            // A weak reference lets the Context be garbage-collected while the task runs; every
            // stage re-reads it and cancels if it is gone.
            this.contextRef = new WeakReference<>(context);
            this.forceCheck = forceCheck;
            this.updateFrom = updateFrom;
            this.libraryListener = libraryListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Context context = contextRef.get();

            if (context != null && libraryListener != null) {
                if (UtilsLibrary.isNetworkAvailable(context)) {
                    // With network present, an unforced check cancels at once, so only a
                    // forceCheck of true leads to a lookup.
                    if (!forceCheck) {
                        cancel(true);
                    }
                } else {
                    // No network is the only pre-check failure that notifies the listener; the
                    // missing context or listener branch cancels silently.
                    libraryListener.onFailed(AppUpdaterError.NETWORK_NOT_AVAILABLE);
                    cancel(true);
                }
            } else {
                cancel(true);
            }
        }

        @Override
        protected Update doInBackground(Void... voids) {
            Update update = null;

            try {
                Context context = contextRef.get();
                if (context != null) {
                    update = UtilsLibrary.getLatestAppVersion(context, updateFrom);
                } else {
                    cancel(true);
                }
            } catch (Exception e) {
                // Any failure in the lookup cancels the task, so onPostExecute is skipped and no
                // error reaches the listener.
                cancel(true);
            }

            return update;
        }

        @Override
        protected void onPostExecute(Update update) {
            super.onPostExecute(update);

            if (libraryListener != null) {
                // A null result, or a latest version that isStringAVersion rejects, is reported as
                // UPDATE_VARIES_BY_DEVICE instead of success.
                if (update != null && UtilsLibrary.isStringAVersion(update.getLatestVersion())) {
                    libraryListener.onSuccess(update);
                } else {
                    libraryListener.onFailed(AppUpdaterError.UPDATE_VARIES_BY_DEVICE);
                }
            }
        }

    }

}

/*
 * Stand-in for the AppUpdater library: the callback of a version lookup.
 */
package com.github.javiersantos.appupdater.interfaces;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

public interface IAppUpdater {
    interface LibraryListener {
        void onSuccess(Update update);

        void onFailed(AppUpdaterError error);
    }
}

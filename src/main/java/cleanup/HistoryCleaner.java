/*
 * Deletes every watched-video and search record of the app's database, off the main thread.
 */
package cleanup;

import by.renrevex.tuber.App;
import by.renrevex.tuber.database.AppDatabase;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class HistoryCleaner {
    private HistoryCleaner() {
    }

    public static void clearAll() {
        final AppDatabase database = AppDatabase.getInstance(App.instance);
        Completable.fromAction(() -> {
            database.getHistoryDao().deleteAll();
            database.getSearchHistoryDao().deleteAll();
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}

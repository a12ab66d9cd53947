/*
 * Records what the user watches in the app's database, while saving history is on (the setting
 * that the history screen's dialog switches), and clears the watch and search records.
 */
package history;

import android.content.Context;

import by.renrevex.tuber.database.AppDatabase;

import helpers.HistoryMode;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class HistoryRecordManager {
    private final Context context;
    private final AppDatabase database;

    public HistoryRecordManager(final Context context) {
        this.context = context.getApplicationContext();
        this.database = AppDatabase.getInstance(context);
    }

    /** Stores a watched video; empty when saving history is off. */
    public Maybe<Long> onViewed(final int serviceId, final String url, final String title,
                                final String uploader) {
        if (!HistoryMode.isSaving(context)) {
            return Maybe.empty();
        }
        final long now = System.currentTimeMillis();
        return Maybe.fromCallable(() -> database.getHistoryDao().insert(
                new StreamHistoryEntry(serviceId, url, title, uploader, now)))
                .subscribeOn(Schedulers.io());
    }

    /** Switches saving history off, as the history screen's dialog does. */
    public Completable pauseHistory() {
        return Completable.fromAction(() -> HistoryMode.stopSaveHistory.apply(context));
    }

    /** Deletes every watched-video record. */
    public Completable deletePreviews() {
        return Completable.fromAction(() -> database.getHistoryDao().deleteAll())
                .subscribeOn(Schedulers.io());
    }

    public Completable clearSearchHistory() {
        return Completable.fromAction(() -> database.getSearchHistoryDao().deleteAll())
                .subscribeOn(Schedulers.io());
    }
}

/*
 * Room database declaring four DAO accessors: subscriptions, search history, history and the play
 * queue. Room supplies the implementing subclass.
 */
package by.renrevex.tuber.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import history.HistoryDao;
import history.StreamHistoryEntry;
import history.SubscriptionDao;

import local.PlayQueueDao;
import local.SearchHistoryDao;
import local.SearchHistoryEntry;

@Database(entities = {StreamHistoryEntry.class, SearchHistoryEntry.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;
    private static Context instanceContext;

    /** One database per application (a new application, as in each test, opens its own). */
    public static synchronized AppDatabase getInstance(final Context context) {
        final Context app = context.getApplicationContext();
        if (instance == null || instanceContext != app) {
            instance = Room.databaseBuilder(app, AppDatabase.class, "tuber.db").build();
            instanceContext = app;
        }
        return instance;
    }

    public abstract SubscriptionDao getSubscriptionDao();

    public abstract SearchHistoryDao getSearchHistoryDao();

    public abstract HistoryDao getHistoryDao();

    public abstract PlayQueueDao getPlayQueueDao();
}

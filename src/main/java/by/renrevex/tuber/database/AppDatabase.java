/*
 * Room database declaring four DAO accessors: subscriptions, search history, history and the play
 * queue. Room supplies the implementing subclass.
 */
package by.renrevex.tuber.database;

import androidx.room.RoomDatabase;

import history.HistoryDao;
import history.SubscriptionDao;

import local.PlayQueueDao;
import local.SearchHistoryDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract SubscriptionDao getSubscriptionDao();

    public abstract SearchHistoryDao getSearchHistoryDao();

    public abstract HistoryDao getHistoryDao();

    public abstract PlayQueueDao getPlayQueueDao();
}

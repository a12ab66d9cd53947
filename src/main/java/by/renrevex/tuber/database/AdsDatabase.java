/*
 * Room database whose only DAO accessor returns an AdsItemDao.
 */
package by.renrevex.tuber.database;

import androidx.room.RoomDatabase;

import ads.AdsItemDao;

public abstract class AdsDatabase extends RoomDatabase {
    public abstract AdsItemDao getAdsDao();
}

/*
 * The subscriptions' accessor of AppDatabase; no code reads or writes subscriptions yet.
 */
package history;

import androidx.room.Dao;

@Dao
public interface SubscriptionDao {
}

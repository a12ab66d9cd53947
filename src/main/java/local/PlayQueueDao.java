/*
 * The play queue's accessor of AppDatabase; no code stores a play queue yet.
 */
package local;

import androidx.room.Dao;

@Dao
public interface PlayQueueDao {
}

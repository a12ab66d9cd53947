/*
 * Writes and clears the watched-video history (table stream_history).
 */
package history;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface HistoryDao {
    @Insert
    long insert(StreamHistoryEntry entry);

    @Query("DELETE FROM stream_history")
    int deleteAll();
}

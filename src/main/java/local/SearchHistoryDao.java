/*
 * Clears the search history (table search_history).
 */
package local;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface SearchHistoryDao {
    @Query("DELETE FROM search_history")
    int deleteAll();
}

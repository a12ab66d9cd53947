/*
 * Writes and clears the search history (table search_history).
 */
package local;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface SearchHistoryDao {
    @Insert
    long insert(SearchHistoryEntry entry);

    @Query("DELETE FROM search_history")
    int deleteAll();
}

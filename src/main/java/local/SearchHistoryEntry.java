/*
 * One search the user ran: its service, text and when.
 */
package local;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "search_history")
public class SearchHistoryEntry {
    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo(name = "service_id")
    public int serviceId;
    public String search;
    @ColumnInfo(name = "creation_date")
    public long creationDate;

    public SearchHistoryEntry(final int serviceId, final String search, final long creationDate) {
        this.serviceId = serviceId;
        this.search = search;
        this.creationDate = creationDate;
    }
}

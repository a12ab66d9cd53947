/*
 * One watched video in the app's history: its service, address, title and uploader, and when it was watched.
 */
package history;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "stream_history")
public class StreamHistoryEntry {
    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo(name = "service_id")
    public int serviceId;
    public String url;
    public String title;
    public String uploader;
    @ColumnInfo(name = "access_date")
    public long accessDate;

    public StreamHistoryEntry(final int serviceId, final String url, final String title,
                              final String uploader, final long accessDate) {
        this.serviceId = serviceId;
        this.url = url;
        this.title = title;
        this.uploader = uploader;
        this.accessDate = accessDate;
    }
}

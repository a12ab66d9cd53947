/*
 * Gson model of the server's version reply, mapping the JSON keys "version_open" and
 * "version_files" to two nullable integers exposed through getters.
 */
package by.renrevex.tuber.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerVersionStatus {
    @Expose
    @SerializedName("version_open")
    private Integer versionOpen;
    @Expose
    @SerializedName("version_files")
    private Integer versionFiles;

    public Integer getFilesVersion(){
        return versionFiles;
    }

    public Integer getOpenVersion(){
        return versionOpen;
    }
}

/*
 * Stand-in for the AppUpdater library: a version name and, when known, its version code.
 */
package com.github.javiersantos.appupdater.objects;

public class Update {
    private final String latestVersion;
    private final Integer latestVersionCode;

    public Update(final String latestVersion, final Integer latestVersionCode) {
        this.latestVersion = latestVersion;
        this.latestVersionCode = latestVersionCode;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public Integer getLatestVersionCode() {
        return latestVersionCode;
    }
}

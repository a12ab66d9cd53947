/*
 * The device and app that a config request speaks for.
 */
package helpers;

public final class PackageInfoHolder {
    public final String deviceId;
    public final String packageName;
    public final int flags;

    public PackageInfoHolder(String deviceId, String packageName, int flags) {
        this.deviceId = deviceId;
        this.packageName = packageName;
        this.flags = flags;
    }
}

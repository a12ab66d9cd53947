/*
 * The version lookups behind AppUpdaterUtils: the installed version, the latest one published on
 * the store page, and their comparison. The store page's address is the setting
 * tuber.update.url (a Java system property) followed by the package name.
 */
package by.renrevex.tuber.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import helpers.NetworkStatus;
import helpers.StreamText;

final class UtilsLibrary {
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    /** The store page carries the current version as [[["1.2.3"]]. */
    private static final Pattern PLAY_VERSION = Pattern.compile("\\[\\[\\[\"(\\d+(?:\\.\\d+)*)\"\\]\\]");

    private UtilsLibrary() {
    }

    static boolean isNetworkAvailable(final Context context) {
        return NetworkStatus.isAvailable(context);
    }

    static String getAppInstalledVersion(final Context context) {
        final PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "0.0.0.0" : info.versionName;
    }

    static Integer getAppInstalledVersionCode(final Context context) {
        final PackageInfo info = packageInfo(context);
        return info == null ? 0 : (int) androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(info);
    }

    static boolean isStringAVersion(final String version) {
        return version != null && version.matches("\\d+(\\.\\d+)*");
    }

    /** True when latest names a higher version than installed, compared number by number. */
    static Boolean isUpdateAvailable(final Update installed, final Update latest) {
        if (!isStringAVersion(installed.getLatestVersion()) || !isStringAVersion(latest.getLatestVersion())) {
            return false;
        }
        final String[] installedParts = installed.getLatestVersion().split("\\.");
        final String[] latestParts = latest.getLatestVersion().split("\\.");
        for (int i = 0; i < Math.max(installedParts.length, latestParts.length); i++) {
            final long installedPart = i < installedParts.length ? Long.parseLong(installedParts[i]) : 0;
            final long latestPart = i < latestParts.length ? Long.parseLong(latestParts[i]) : 0;
            if (installedPart != latestPart) {
                return latestPart > installedPart;
            }
        }
        return false;
    }

    /** Reads the store page; null when it names no version. */
    static Update getLatestAppVersion(final Context context, final UpdateFrom updateFrom) throws IOException {
        final String url = System.getProperty("tuber.update.url", STORE_URL) + context.getPackageName() + "&hl=en";
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(10_000);
        try {
            final Matcher m = PLAY_VERSION.matcher(StreamText.read(connection.getInputStream()));
            return m.find() ? new Update(m.group(1), null) : null;
        } finally {
            connection.disconnect();
        }
    }

    private static PackageInfo packageInfo(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

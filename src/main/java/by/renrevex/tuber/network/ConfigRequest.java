/*
 * Asks the app's server for its settings for this device: mode (1 shows a wait dialog while the
 * WebView starts) and potMode (non-zero starts the pot manager). Sent off the main thread; without
 * a server address (NetworkInit) nothing is sent and both stay 0.
 */
package by.renrevex.tuber.network;

import android.content.Context;
import android.util.Log;

import helpers.PackageInfoHolder;
import helpers.StreamText;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public final class ConfigRequest {
    public static int mode;
    public static int potMode;
    /** The address of the last request sent, for debug reports. */
    public static String lastRequest;

    public String url;
    public PackageInfoHolder packageInfo;

    public ConfigRequest(Context context) {
    }

    public void send() {
        String base = url == null || url.isEmpty() ? NetworkInit.baseUrl : url;
        if (base == null || base.isEmpty() || packageInfo == null) return;
        String address;
        try {
            address = base + "/config?device=" + URLEncoder.encode(packageInfo.deviceId, "UTF-8")
                    + "&package=" + URLEncoder.encode(packageInfo.packageName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8 is not available", e);
        }
        lastRequest = address;
        Completable.fromAction(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            try {
                JSONObject config = new JSONObject(StreamText.read(connection.getInputStream()));
                mode = config.optInt("mode", 0);
                potMode = config.optInt("potMode", 0);
                state.Flags.isResp = true;
            } finally {
                connection.disconnect();
            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> { }, e -> Log.w("ConfigRequest", "config not read", e));
    }
}

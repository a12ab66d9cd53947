/*
 * A WebView that holds a "pot" slot from WebViewPotGuard for as long as it lives. Both
 * constructors acquire the slot, and the first destroy() releases it. The destroyed flag makes
 * later destroy() calls skip the release but still reach the WebView teardown.
 */
package by.renrevex.tuber.util;

import webview.WebViewPotGuard;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

public class CustomWebView extends WebView {
    /**
     * Becomes true on the first destroy(); it is public, so other code can read it or reset it.
     */
    public boolean destroyed = false;

    public CustomWebView(Context context) {
        super(context);
        WebViewPotGuard.acquire("pot");
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebViewPotGuard.acquire("pot");
    }

    @Override
    public final void destroy() {
        // Release only once, even if destroy() is called repeatedly.
        if (!destroyed) {
            destroyed = true;
            WebViewPotGuard.release("pot");
        }
        super.destroy();
    }
    @Override
    public final void postUrl(String url, byte[] postData) {
        // The decoded body is not used.
        new String(postData, StandardCharsets.UTF_8);
        // The post body is handed to the WebView unchanged.
        super.postUrl(url, postData);
    }
}

/*
 * Keeps the install referrer in the share_install_referrer preferences and passes it on.
 */
package by.renrevex.tuber.util.external_communication;

import android.content.Context;

import io.reactivex.rxjava3.functions.Function;

public final class InstallReferrerHandler implements Function<String, String> {
    private final Context context;

    public InstallReferrerHandler(final Context context) {
        this.context = context;
    }

    @Override
    public String apply(final String referrer) {
        context.getSharedPreferences("share_install_referrer", Context.MODE_PRIVATE).edit().putString("referrer", referrer).apply();
        return referrer;
    }
}

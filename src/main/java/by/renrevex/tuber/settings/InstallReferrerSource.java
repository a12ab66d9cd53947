/*
 * Asks the Play Store once for the referrer the app was installed with; completes empty when the
 * store can't tell.
 */
package by.renrevex.tuber.settings;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import io.reactivex.rxjava3.core.MaybeEmitter;
import io.reactivex.rxjava3.core.MaybeOnSubscribe;

public final class InstallReferrerSource implements MaybeOnSubscribe<String> {
    private final Context context;

    public InstallReferrerSource(final Context context) {
        this.context = context;
    }

    @Override
    public void subscribe(final MaybeEmitter<String> emitter) {
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(final int responseCode) {
                try {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        emitter.onSuccess(client.getInstallReferrer().getInstallReferrer());
                    } else {
                        emitter.onComplete();
                    }
                } catch (RemoteException e) {
                    emitter.onError(e);
                } finally {
                    client.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                emitter.onComplete();
            }
        });
    }
}

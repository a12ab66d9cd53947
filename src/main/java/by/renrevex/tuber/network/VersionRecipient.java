/*
 * Fetches the server's version status through Retrofit and hands a non-null parsed body to the
 * listener given at construction. createCallback builds the callback that requestVersion passes to
 * the service, so it must run before requestVersion.
 */
package by.renrevex.tuber.network;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersionRecipient extends Recipient {
    public interface VersionBaseUpdate {
        void onVersionReceived(ServerVersionStatus versionStatus);
    }
    private final VersionBaseUpdate updateListener;
    private Callback<ServerVersionStatus> statusCallback;

    public VersionRecipient(Context context,
                            VersionBaseUpdate updateListener) {
        super(context);
        this.updateListener = updateListener;
    }

    @Override
    protected void onStop() {

    }

    @Override
    protected void createCallback() {
        statusCallback = new Callback<ServerVersionStatus>() {
            @Override
            public void onResponse(Call<ServerVersionStatus> call, Response<ServerVersionStatus> response) {
                // A response without a parsed body, or a missing listener, is dropped, so the
                // listener only ever sees a non-null ServerVersionStatus.
                if (updateListener != null && response.body() != null)
                    updateListener.onVersionReceived(response.body());
            }

            @Override
            public void onFailure(Call<ServerVersionStatus> call, Throwable t) {

            }
        };
    }

    public void requestVersion(){
        // Runs asynchronously; the result arrives through statusCallback on Retrofit's callback
        // path, not as a return value.
        apiManager.getService().checkVersion(statusCallback);
    }
}

/*
 * Kind 1: when a player starts, MainActivity puts the video screen into its player holder.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import by.renrevex.tuber.MainActivity;

public final class ActionReceiver extends BroadcastReceiver {
    public static final String ACTION_PLAYER_STARTED = "by.renrevex.tuber.VideoDetailFragment.ACTION_PLAYER_STARTED";
    private final int kind;
    private final MainActivity activity;

    public ActionReceiver(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 1 && ACTION_PLAYER_STARTED.equals(intent.getAction())) {
            activity.ensureVideoDetailFragment();
        }
    }
}

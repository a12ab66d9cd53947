/*
 * Reacts to a panic trigger intent by starting ExitActivity, and always closes itself and its
 * task.
 */
package by.renrevex.tuber;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class PanicResponderActivity extends Activity {
    @SuppressLint("NewApi")
    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null) {
            // Only the panic trigger action starts ExitActivity; a missing intent or any other
            // action just closes this activity.
            if ("info.guardianproject.panic.action.TRIGGER".equals(intent.getAction())) {
                Intent startMain = new Intent(this, ExitActivity.class);
                // The flags start ExitActivity in a fresh, cleared task that stays out of recents
                // and opens without animation.
                startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startMain);
            }
        }
        finishAndRemoveTask();
    }
}

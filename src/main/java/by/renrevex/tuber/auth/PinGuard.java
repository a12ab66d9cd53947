package by.renrevex.tuber.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public final class PinGuard implements Application.ActivityLifecycleCallbacks {
    private static Application installed;

    /**
     * Registers the callbacks at most once per Application (once per process on a device; a test
     * host makes a new Application per test). The mark is set only after registration succeeds,
     * so a failure is retried on the next call.
     */
    public static synchronized void ensureInstalled(Context context) {
        if (context == null || installed == context.getApplicationContext()) return;
        try {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new PinGuard());
            installed = (Application) context.getApplicationContext();
        } catch (Throwable ignored) {}
    }

    private static final String MAIN_ACTIVITY = "by.renrevex.tuber.MainActivity";

    @Override public void onActivityResumed(final Activity act) {
        if (act == null) return;
        // Only the activity with exactly this class name is gated. All other activities pass
        // through.
        if (!MAIN_ACTIVITY.equals(act.getClass().getName())) return;
        if (!PinSession.isValid(act)) {
            PinGate.ensureOrFinish(act);
            return;
        }
        // A valid local session lets the activity run at once, and the gate appears only if the
        // server check later invalidates it.
        PinSession.revalidateAsync(act, new Runnable() {
            @Override public void run() {
                if (!act.isFinishing() && !PinSession.isValid(act)) {
                    PinGate.ensureOrFinish(act);
                }
            }
        });
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}

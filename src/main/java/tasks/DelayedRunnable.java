/*
 * Kind 2: closes the wait dialog when the wait has lasted too long.
 */
package tasks;

import by.renrevex.tuber.util.DialogPlsWait;

public final class DelayedRunnable implements Runnable {
    private final int kind;
    private final DialogPlsWait dialog;

    public DelayedRunnable(int kind, DialogPlsWait dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (kind == 2 && dialog.waiting && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }
}

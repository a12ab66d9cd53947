/*
 * The scheduler the app's background work runs on.
 */
package scheduling;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class SchedulerPool {
    public static final Scheduler io = Schedulers.io();

    private SchedulerPool() {
    }
}

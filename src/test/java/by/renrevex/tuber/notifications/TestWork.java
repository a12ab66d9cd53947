/*
 * WorkManager for the tests (work-testing is not served): an in-memory database, direct executors
 * and no scheduler, so enqueued work stays ENQUEUED; and a way to run a worker the way WorkManager
 * does, off the main thread, while the test thread runs the main looper.
 */
package by.renrevex.tuber.notifications;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.Processor;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public final class TestWork {
    private TestWork() {
    }

    public static WorkManager init(final Context context) {
        final Configuration config = new Configuration.Builder().setExecutor(Runnable::run).build();
        final WorkManagerTaskExecutor tasks = new WorkManagerTaskExecutor(Runnable::run);
        final WorkDatabase db = WorkDatabase.create(context, Runnable::run, true);
        final List<Scheduler> none = Collections.emptyList();
        final WorkManagerImpl workManager = new WorkManagerImpl(context, config, tasks, db, none,
                new Processor(context, config, tasks, db, none));
        WorkManagerImpl.setDelegate(workManager);
        return workManager;
    }

    /** The states of the work enqueued under a unique name, or tagged with a worker class. */
    public static List<WorkInfo.State> states(final WorkManager workManager, final String name) throws Exception {
        final List<WorkInfo.State> states = new ArrayList<>();
        final List<WorkInfo> infos = name.contains(".") ? workManager.getWorkInfosByTag(name).get()
                : workManager.getWorkInfosForUniqueWork(name).get();
        for (WorkInfo info : infos) {
            states.add(info.getState());
        }
        return states;
    }

    public static WorkerParameters params() {
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
    }

    public static ListenableWorker.Result run(final Worker worker) throws InterruptedException {
        final AtomicReference<ListenableWorker.Result> result = new AtomicReference<>();
        final Thread thread = new Thread(() -> result.set(worker.doWork()));
        thread.start();
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result.get();
    }
}

package by.renrevex.tuber.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;

import by.renrevex.tuber.R;
import by.renrevex.tuber.WakeUpNotificationBroadcastReceiver;
import by.renrevex.tuber.fragments.list.NotifFragment;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final ShadowNotificationManager shown = shadowOf(context.getSystemService(NotificationManager.class));
    private WorkManager workManager;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        workManager = TestWork.init(context);
    }

    @After
    public void tearDown() {
        NotificationService.isRunning = false;
        NotificationDismissedReceiver.dismissTime = 0;
    }

    @Test
    public void startingTheServiceSchedulesTheWorkersItsSwitchesAllow() throws Exception {
        prefs.edit().putBoolean(context.getString(R.string.notification_video_key), false).apply();
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        assertTrue(NotificationService.isRunning(context));
        assertTrue(NotificationService.hasChannel(context));
        assertEquals(List.of(WorkInfo.State.ENQUEUED), TestWork.states(workManager, "NotificationWorker"));
        assertEquals(List.of(WorkInfo.State.ENQUEUED), TestWork.states(workManager, "SearchWorker"));
        assertEquals(List.of(), TestWork.states(workManager, "VideoNotifWorker"));
    }

    @Test
    public void notificationWorkerStoresTheFeedFirstThenNotifiesAtMostThreeNewItems() throws Exception {
        final NotificationWorker first = new NotificationWorker(context, TestWork.params());
        assertEquals(ListenableWorker.Result.success(), TestWork.run(first));
        assertEquals(0, shown.size());
        final List<String> feed = first.loadSavedUrls(context);
        assertEquals(12, feed.size());

        // Five items unseen; within the interval nothing runs, after it three are notified.
        first.saveUrls(context, new ArrayList<>(feed.subList(5, 12)));
        TestWork.run(new NotificationWorker(context, TestWork.params()));
        assertEquals(0, shown.size());
        prefs.edit().remove("key_last_start_notification_work_manager").apply();
        TestWork.run(new NotificationWorker(context, TestWork.params()));
        assertEquals(3, shown.size());
        assertEquals(feed, first.loadSavedUrls(context));

        // The bell's list shows them, newest item first.
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new NotifFragment()).commitNow();
        final ListView list = activity.findViewById(R.id.notification_list);
        assertEquals(3, list.getAdapter().getCount());
        final List<String> titles = new ArrayList<>();
        for (Notification n : shown.getAllNotifications()) {
            titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        }
        Collections.sort(titles);
        assertEquals(List.of("A heron fishing", "Hash maps by the sea", "Quick tomato salad"), titles);
    }

    @Test
    public void videoWorkerLoadsThreeItemsForVipElseTwo() throws Exception {
        final VideoNotifWorker worker = new VideoNotifWorker(context, TestWork.params());
        TestWork.run(worker);
        assertEquals(2, worker.loadSavedUrls(context).size());

        worker.saveUrls(context, List.of("seen-elsewhere"));
        prefs.edit().remove("key_last_start_work_manager").putInt("key_vip_share", 1)
                .putLong("key_vip_share_time", System.currentTimeMillis() + 60000).apply();
        TestWork.run(new VideoNotifWorker(context, TestWork.params()));
        assertEquals(3, shown.size());
        assertEquals(3, worker.loadSavedUrls(context).size());
    }

    @Test
    public void aFailedLoadEndsTheRunWithoutWaitingOutTheLatch() throws Exception {
        final String platform = System.getProperty("tuber.platform.url");
        System.setProperty("tuber.platform.url", "http://127.0.0.1:9");
        try {
            final long start = System.currentTimeMillis();
            assertEquals(ListenableWorker.Result.success(),
                    TestWork.run(new NotificationWorker(context, TestWork.params())));
            assertTrue(System.currentTimeMillis() - start < 10000);
            assertEquals(0, shown.size());
        } finally {
            System.setProperty("tuber.platform.url", platform);
        }
    }

    @Test
    public void searchWorkerShowsItsNotificationUnlessDismissedLately() throws Exception {
        NotificationDismissedReceiver.dismissTime = 0;
        TestWork.run(new SearchWorker(context, TestWork.params()));
        assertEquals(1, shown.size());

        context.getSystemService(NotificationManager.class).cancelAll();
        new NotificationDismissedReceiver().onReceive(context, new Intent());
        assertTrue(System.currentTimeMillis() - NotificationDismissedReceiver.dismissTime < 1000);
        TestWork.run(new SearchWorker(context, TestWork.params()));
        assertEquals(0, shown.size());
    }

    @Test
    public void wakeUpEnqueuesTheBroadcastWorkerWhichStartsTheService() throws Exception {
        final String tag = BroodcastWorker.class.getName();
        NotificationService.isRunning = true;
        new WakeUpNotificationBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        NotificationService.isRunning = false;
        ShadowBuild.setModel("X96 TVBOX");
        new WakeUpNotificationBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(List.of(), TestWork.states(workManager, tag));

        ShadowBuild.setModel("Pixel");
        new WakeUpNotificationBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(List.of(WorkInfo.State.ENQUEUED), TestWork.states(workManager, tag));

        assertEquals(ListenableWorker.Result.success(),
                new BroodcastWorker(context, TestWork.params()).doWork());
        assertEquals(NotificationService.class.getName(),
                shadowOf(context).getNextStartedService().getComponent().getClassName());
    }
}

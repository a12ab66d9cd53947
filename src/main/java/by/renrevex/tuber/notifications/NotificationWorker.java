/*
 * Periodic push job for the notifications feed. PushWorker decides whether to run, then calls
 * initExtractor to build the first query, createObservable to load up to 12 items, and
 * processResult with the loaded listing. processResult compares item URLs with the list stored
 * under this worker's own key and posts at most three notifications for items that
 * NotificationFilter passes. It then overwrites the stored list with the current URLs, and a run
 * that finds the stored list empty only seeds it.
 */
package by.renrevex.tuber.notifications;

import helpers.Feeds;
import helpers.ItemPage;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import services.InfoItem;

import inbox.NotificationItem;
import inbox.NotificationListing;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.pritelix.kju.extractor.exceptions.ExtractionException;

import push.NotificationData;
import push.NotificationFilter;
import push.NotificationSender;

import search.SearchBuilder;

public class NotificationWorker extends PushWorker<NotificationListing> {

    /**
     * The same static deque goes to NotificationService.nextId on every run and is separate from
     * the one VideoNotifWorker uses.
     */
    public static final ArrayDeque<Integer> pendingIds = new ArrayDeque<>();
    public final ArrayList<NotificationSender> scheduledTasks = new ArrayList<>();

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        appContext = context.getApplicationContext();
    }

    @Override
    public final boolean isEnabled() {
        return NotificationService.isNotificationEnabled(appContext);
    }

    @Override
    public final String getLastRunKey() {
        return "key_last_start_notification_work_manager";
    }

    @Override
    public final String getSavedUrlsKey() {
        return "key_save_new_notification_url_string";
    }

    @Override
    public final int getItemLimit() {
        // PushWorker.doWork copies this into itemLimit before it creates the extractor, so the
        // value sizes the extractor, the Feeds reset and the ItemPage.
        return 12;
    }

    @Override
    public final Single<Object> createObservable() {
        // Создаём необходимую страницу для загрузки
        int itemLimit = this.itemLimit;
        // doWork calls this method only after checking that query, built by initExtractor, is
        // non-null.
        var nextPage = query;
        Feeds.reset(itemLimit);
        Feeds.SourceType sourceType = Feeds.SourceType.NOTIFICATION;
        ItemPage itemPage = new ItemPage(itemLimit);
        return Feeds.load(
                true,
                itemLimit,
                nextPage,
                sourceType,
                Single.just(itemPage));
    }

    @Override
    public final void processResult(Object result) {
        NotificationListing listing = (NotificationListing) result;
        try {
            List<InfoItem> items = listing.getItems();
            ArrayList<NotificationItem> notificationItems = new ArrayList<>();
            ArrayList<String> currentUrls = new ArrayList<>();

            for (InfoItem item : items) {
                // Items with no name or URL are dropped, so they are neither notified nor stored
                // as seen.
                if (item instanceof NotificationItem && item.getName() != null && item.getUrl() != null) {
                    notificationItems.add((NotificationItem)item);
                    currentUrls.add(item.getUrl());
                }
            }

            // загрузить сохранённые URL из SharedPreferences
            savedUrls = loadSavedUrls(appContext);

            // loadSavedUrls returns an empty list when nothing is stored yet or when parsing
            // failed, and both cases only seed the list.
            if (savedUrls.isEmpty()){
                // первая загрузка, просто сохраним ссылки и не показываем уведомления
                savedUrls.addAll(currentUrls);
                saveUrls(appContext, savedUrls);
                return;
            }

            // найти новые видео
            List<NotificationItem> newItems = new ArrayList<>();

            // The filter is built with this worker after savedUrls is loaded, and it decides which
            // items count as new.
            notificationItems.stream()
                    .filter(new NotificationFilter(this))
                    .forEach(newItems::add);

            if (!newItems.isEmpty()) {
                // показать первые 3 новых
                int maxNotifications = 3;
                // Five new items give min(5, 3) = 3 notifications, taken in list order, and all
                // five URLs are still saved below.
                int notifyCount = Math.min(newItems.size(), maxNotifications);
                for (int i = 0; i < notifyCount; i++) {
                    InfoItem item = newItems.get(i);
                    int id = NotificationService.nextId(pendingIds);
                    NotificationData data = new NotificationData(item, id);
                    NotificationSender sender = new NotificationSender(3);
                    scheduledTasks.add(sender);
                    sender.send(appContext, data);
                }
            }

            // обновить список сохранённых ссылок
            savedUrls.clear();
            // The stored list is replaced, not merged, so a URL missing from the latest fetch is
            // forgotten.
            savedUrls.addAll(currentUrls);
            saveUrls(appContext, savedUrls);

        } catch (Exception exception) {
            System.out.println("NotificationWorkerException");
            exception.printStackTrace();
        }
    }

    @Override
    public final void initExtractor() {
        try {
            SearchBuilder searchBuilder = extractor.newSearch();
            cursor = searchBuilder.startToken;
            // The start and the cursor both get the same start token. If newSearch throws, query
            // keeps its previous value.
            query = searchBuilder.withStart(cursor).withCursor(cursor).build();
        } catch (ExtractionException ignored) {

        }
    }

}

/*
 * Periodic push job for new videos, built on PushWorker like NotificationWorker but with its own
 * enabled flag, preference keys and id deque. Its item limit is 3 for VIP users and 2 otherwise,
 * and its page is loaded through a PageLoader with the base PLAYLIST source type. processResult
 * keeps only named video items that have URLs and seeds the stored URL list when it is empty.
 * Otherwise it posts up to three notifications for items that VideoNotificationFilter passes, then
 * replaces the stored list with the current URLs.
 */
package by.renrevex.tuber.notifications;

import state.VipStateHolder;

import helpers.Feeds;
import helpers.PageLoader;
import helpers.PageType;

import push.NotificationData;
import push.NotificationSender;
import push.VideoNotificationFilter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import services.InfoItem;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.pritelix.kju.extractor.exceptions.ExtractionException;
import org.pritelix.kju.extractor.stream.StreamInfoItem;

import search.SearchBuilder;
import search.VideoListing;

public class VideoNotifWorker extends PushWorker<VideoListing>{

    /**
     * Separate from NotificationWorker.pendingIds, so the two workers draw ids from different
     * deques.
     */
    public static final ArrayDeque<Integer> pendingIds = new ArrayDeque<>();
    public final ArrayList<NotificationSender> scheduledTasks = new ArrayList<>();

    public VideoNotifWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        appContext = context.getApplicationContext();
    }

    @Override
    public final boolean isEnabled() {
        return NotificationService.isVideoNotificationEnabled(appContext);
    }

    @Override
    public final String getLastRunKey() {
        return "key_last_start_work_manager";
    }

    @Override
    public final String getSavedUrlsKey() {
        return "key_save_notification_url_string";
    }

    @Override
    public final int getItemLimit() {
        // doWork reads this before it first creates the extractor, so the same value also sizes
        // that extractor and the PageLoader.
        return VipStateHolder.isVip(appContext)? 3: 2;
    }

    @Override
    public final Single<Object> createObservable() {
        // Создаём необходимую страницу для загрузки
        int itemLimit = this.itemLimit;
        var nextPage = query;

        var sourceType = this.sourceType;
        PageType type = Feeds.DEFAULT;
        PageLoader pageLoader = new PageLoader(itemLimit, 10, nextPage);
        return Feeds.load(
                true,
                itemLimit,
                nextPage,
                sourceType,
                Single.just(pageLoader));
    }


    @Override
    public final void processResult(Object result) {
            VideoListing listing = (VideoListing) result;
            try {
                List<InfoItem> items = listing.getItems();
                ArrayList<StreamInfoItem> streamInfoItems = new ArrayList<>();

                ArrayList<String> currentUrls = new ArrayList<>();

                for (InfoItem item : items) {
                    // Pattern matching checks and binds in one step. Items that are not videos,
                    // and videos without a name or URL, are skipped and not saved.
                    if (item instanceof StreamInfoItem videoInfoItem && videoInfoItem.getName() != null && videoInfoItem.getUrl() != null) {
                        streamInfoItems.add(videoInfoItem);
                        currentUrls.add(videoInfoItem.getUrl());
                    }
                }

                // загрузить сохранённые URL из SharedPreferences
                savedUrls = loadSavedUrls(appContext);

                // When the saved list is empty, as on the first run or after a parse failure, the
                // fetched URLs are stored and the method returns without notifying.
                if (savedUrls.isEmpty()) {
                    // первая загрузка, просто сохраним ссылки и не показываем уведомления
                    savedUrls.addAll(currentUrls);
                    saveUrls(appContext, savedUrls);
                    return;
                }


                // найти новые видео
                List<StreamInfoItem> newItems = new ArrayList<>();

                // The filter gets this worker after savedUrls is loaded from preferences, and the
                // test for what counts as new lives there.
                streamInfoItems.stream()
                        .filter(new VideoNotificationFilter(this))
                        .forEach(newItems::add);


                if (!newItems.isEmpty()) {
                    // показать первые 3 новых
                    int maxNotifications = 3;
                    // Four new items give min(4, 3) = 3 notifications in list order, each with a
                    // fresh id from pendingIds and its own sender.
                    int notifyCount = Math.min(newItems.size(), maxNotifications);
                    for (int i = 0; i < notifyCount; i++) {
                        StreamInfoItem item = newItems.get(i);
                        int id = NotificationService.nextId(pendingIds);
                        NotificationData data = new NotificationData(item, id);
                        NotificationSender sender = new NotificationSender(3);
                        scheduledTasks.add(sender);
                        sender.send(appContext, data);
                    }
                }

                // обновить список сохранённых ссылок
                savedUrls.clear();
                // Clearing before adding means the stored list reflects only the latest fetch.
                savedUrls.addAll(currentUrls);
                saveUrls(appContext, savedUrls);

            } catch (Exception exception) {
                System.out.println("VideoNotifWorkerException");
                exception.printStackTrace();
            }

    }

    @Override
    public final void initExtractor() {
        try {
            SearchBuilder searchBuilder = extractor.newSearch();
            cursor = searchBuilder.startToken;
            // The start and the cursor get the same token. If newSearch throws, cursor and query
            // keep their previous values, which are empty on a fresh worker.
            query = searchBuilder.withStart(cursor).withCursor(cursor).build();
        } catch (ExtractionException ignored) {

        }
    }
}

/*
 * Shared skeleton for jobs that poll a feed and push notifications. doWork throttles runs by a
 * minute interval kept in preferences, stores the start time, checks the subclass's enabled flag,
 * builds the extractor and first query once, then subscribes to the subclass's observable and
 * waits up to 20 seconds on completionLatch. Subclasses supply the keys, the item limit, the
 * observable and the result handling. Their processResult uses loadSavedUrls and saveUrls, which
 * keep the list of seen URLs as JSON under the subclass key.
 */
package by.renrevex.tuber.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;

import db.Extractor;
import helpers.Feeds;
import services.ExtractorFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.pritelix.kju.extractor.exceptions.ExtractionException;

public abstract class PushWorker<F> extends Worker {

    /**
     * Holds the current observer so that a later run or onStopped can dispose of it.
     */
    public ConsumerSingleObserver subscription;
    public Context appContext;
    public Extractor extractor;
    /**
     * This default holds until doWork replaces it with getItemLimit().
     */
    public int itemLimit = 3;
    /**
     * The latch has a count of one and is created with the worker. doWork waits on it for at most
     * 20 seconds.
     */
    public final CountDownLatch completionLatch = new CountDownLatch(1);
    public String cursor = "";
    public String query = "";
    public List<String> savedUrls = new ArrayList<>();
    /**
     * Fixed to PLAYLIST; VideoNotifWorker passes it to its loader, while NotificationWorker uses
     * NOTIFICATION instead.
     */
    @NonNull
    public final Feeds.SourceType sourceType = Feeds.SourceType.PLAYLIST;

    public PushWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        appContext = context.getApplicationContext();
    }

    public abstract boolean isEnabled();

    public abstract String getLastRunKey();

    public abstract String getSavedUrlsKey();

    public abstract int getItemLimit();

    public abstract Single<Object> createObservable();

    public abstract void processResult(Object result);

    public abstract void initExtractor();

    @NonNull
    @Override
    public final Result doWork() {
        appContext = appContext.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        long lastUpdatedNotifMs = prefs.getLong(getLastRunKey(), 0);
        Integer notificationUpdateInterval = prefs.getInt("key_notification_video_interval_minuit",60);
        // The interval is in minutes at 60000 ms each. With the default 60, a last run at t ms
        // skips every run before t + 3,600,000 ms, and a missing key reads as 0, so a first run is
        // not throttled.
        if(lastUpdatedNotifMs + notificationUpdateInterval*60000L > System.currentTimeMillis()) {
            return Result.success();
        }
        itemLimit = getItemLimit();
        // The time is stored before the enabled check, so a disabled feature also restarts the
        // interval.
        prefs.edit().putLong(getLastRunKey(), System.currentTimeMillis()).apply();

        if (!isEnabled()){
            return Result.success();
        }

        try {
            // keeps the checked catch below valid when nothing in the block declares it
            if (false) {
                throw (ExtractionException) null;
            }
            // The extractor and query are built once per worker instance, and initExtractor needs
            // extractor set first.
            if (extractor == null) {
                extractor = ExtractorFactory.create(itemLimit);
                initExtractor();
            }
        } catch (ExtractionException e) {
            e.printStackTrace();
        }
        var callback = new PushCallback(completionLatch);

            if (query != null) {
                // Any previous subscription is disposed of before a new one replaces it.
                if (subscription != null) {
                    subscription.dispose();
                }
                Single<Object> observable = createObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

                var onNext = new callbacks.PushConsumer(this, callback);
                var onError = new handlers.PushErrorConsumer(callback);
                var subscriber = new ConsumerSingleObserver<>(onNext, onError);
                observable.subscribe(subscriber);
                subscription = subscriber;
            }

        try {
            // The worker reports success whether or not the latch was released within 20 seconds;
            // a load still running then is disposed, so it doesn't outlive the job.
            if (!completionLatch.await(20, TimeUnit.SECONDS) && subscription != null) {
                subscription.dispose();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return Result.success();
        }
        return Result.success();

    }

    public final List<String> loadSavedUrls(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Read list from SharedPreferences saved as JSON string
        try{
            Gson gson = new Gson();
            String json = prefs.getString(getSavedUrlsKey(), "");
            // Returns a new empty list when the key is missing, the string is empty, or reading
            // throws.
            if (json != null && !json.isEmpty()) {
                Type type = new UrlListToken().getType();
                return gson.fromJson(json, type);
            }
        }catch (Exception e){
            Log.e("getSaveListUrlFromPrefs", "Exception", e);
        }
        return new ArrayList<>();
    }

    public final void saveUrls(Context context, List<String> urls) {
        try{
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            Gson gson = new Gson();
            // Save list as JSON string
            String json = gson.toJson(urls);
            // apply queues the write in the background, so a failed write is not reported back
            // here.
            editor.putString(getSavedUrlsKey(), json);
            editor.apply();
        }catch (Exception e){
            Log.e("saveListToPrefs", "Exception", e);
        }
    }

    @Override
    public final void onStopped() {
        super.onStopped();
        // Only a subscription that is not yet disposed is passed on when WorkManager stops the
        // worker.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

}

/*
 * Drives a home feed for serviceId 1, post-processing each loaded result and showing an optional
 * header. On the first onResume call the extractor is created, the default kiosk is resolved and loading
 * starts; later onResume calls consume reloadPending and ReloadSignal values from readyState.
 * onLoadFinished may move a repeated leading stream further down, caches related items, hands new
 * stream URLs to a prefetch Single, retries once on an empty list, and publishes reloadCount and a
 * referrerState value. It can also start a one-time install-referrer query. Static fields
 * (shownVideoUrls, lastVideoId, reloadRequested, reloadCount, reloadPending) are shared by every
 * instance, while referrerDisposable and urlsObserver belong to one instance and are handed to
 * teardown calls in onPause and onDestroy.
 */
package by.renrevex.tuber.fragments.list.home;

import consumers.ThrowableConsumer;

import callbacks.ActionCallback;

import common.Strings;

import helpers.NetworkStatus;
import helpers.Prefetcher;
import helpers.PrefetcherHolder;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import by.renrevex.tuber.R;
import by.renrevex.tuber.local.DialogShareVip;
import by.renrevex.tuber.network.NetworkInit;
import by.renrevex.tuber.settings.InstallReferrerSource;
import by.renrevex.tuber.util.DialogQuestWork;
import by.renrevex.tuber.util.external_communication.InstallReferrerHandler;
import by.renrevex.tuber.util.external_communication.InstallReferrerState;

import kiosk.KioskNames;

import databinding.VipHeaderBinding;

import services.ExtractorFactory;
import services.InfoItem;
import services.KioskExtractor;

import listing.KioskLinkBuilder;
import listing.ListInfo;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.maybe.MaybeCallbackObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.pritelix.kju.extractor.exceptions.ExtractionException;
import org.pritelix.kju.extractor.stream.StreamInfoItem;

import state.ReloadSignal;
import state.VipStateHolder;
import viewbinding.ViewBinder;
import tasks.ReferrerSuccessHandler;
import tasks.UrlListCallable;
import handlers.UrlResultConsumer;
import filters.ReferrerFilter;
import suppliers.HeaderViewSupplier;
import cache.RelatedItemsCache;

public class DefaultHomeFragment extends HomeFragment {
    public KioskExtractor extractor;
    public VipHeaderBinding viralBinding;
    /** Any value removes the VIP header, e.g. once the VIP quest is done. */
    public final MutableLiveData<Object> refreshEvent = new MutableLiveData<>();
    /**
     * Holds the stream URLs of the last result that started a prefetch; shared across instances
     * and compared with containsAll in onLoadFinished.
     */
    public static final ArrayList<String> shownVideoUrls = new ArrayList<>();

    @NonNull
    @Override
    public final FragmentManager fragmentManager() {
        return requireActivity().getSupportFragmentManager();
    }
    /**
     * Set only by the empty-result branch of onLoadFinished and not reset in this class, so that
     * branch reloads at most once.
     */
    public static   boolean  reloadRequested = false;
    /**
     * Incremented once per finished load and published through VipStateHolder.loadCount.
     */
    public static  int  reloadCount=0;
    /**
     * Id of the leading stream from an earlier feed-mode result, compared with the next result's
     * leading stream.
     */
    public static String lastVideoId="";
    /**
     * Checked in onResume, which reloads once and clears it.
     */
    public static boolean reloadPending=false;
    /**
     * Becomes non-null after the first completed pass through checkInstallReferrer, which then
     * returns at once on every later call in this instance.
     */
    public Object referrerDisposable;

    public final void checkInstallReferrer() {
        if (referrerDisposable != null) return;
        // These early returns leave referrerDisposable null, so a later call can still get past
        // the first guard.
        if (!isResumed() || isRemoving() || requireActivity().getSupportFragmentManager().isStateSaved()) {
            return;
        }
        var context = requireContext();
        var onSuccess = new ReferrerSuccessHandler(1, this);
        var onError = new ActionCallback(2, this);
        Context applicationContext = context.getApplicationContext();
        // The referrer is queried at most once, and only on the first run after a fresh install
        boolean checkReferrer = false;
        synchronized (InstallReferrerState.class) {
            if (!InstallReferrerState.checkStarted) {
                InstallReferrerState.checkStarted = true;
                try {
                    PackageInfo packageInfo = applicationContext.getPackageManager()
                            .getPackageInfo(applicationContext.getPackageName(), 0);
                    // lastUpdateTime not exceeding firstInstallTime means the app has not been
                    // updated since install; for example, equal timestamps pass, and any later
                    // update fails this test.
                    if (packageInfo.lastUpdateTime <= packageInfo.firstInstallTime) {
                        SharedPreferences referrerPrefs = applicationContext.getSharedPreferences("share_install_referrer",
                                0);
                        // The query runs when the stored install_time differs from the current one
                        // (it starts at -1, and a reinstall changes firstInstallTime) or the
                        // checked flag is false; both are written before the query, so a later
                        // process start with the same install skips it.
                        if (referrerPrefs.getLong("install_time", -1L) != packageInfo.firstInstallTime
                                || !referrerPrefs.getBoolean("referrer_checked", false)) {
                            referrerPrefs.edit().putLong("install_time", packageInfo.firstInstallTime)
                                    .putBoolean("referrer_checked", true).apply();
                            checkReferrer = true;
                        }
                    }
                } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                }
            }
        }
        Object disposable;
        // The referrer source is wrapped in Maybe operators together with ReferrerFilter(20),
        // the main-thread scheduler and InstallReferrerHandler, and handed to a MaybeCallbackObserver that routes
        // a value to onSuccess, an error to onError and completion to emptyAction.
        if (checkReferrer) {
            InstallReferrerSource source = new InstallReferrerSource(applicationContext);
            Maybe<String> created =
                    Maybe.create(source);
            ReferrerFilter filter = new ReferrerFilter(20);
            Maybe<String> filtered =
                    created.filter(filter);
            Scheduler mainThread = AndroidSchedulers.mainThread();
            Maybe<String> observedOnMain =
                    filtered.observeOn(mainThread);
            InstallReferrerHandler handler = new InstallReferrerHandler(applicationContext);
            Action emptyAction = Functions.EMPTY_ACTION;
            Maybe<String> referrerMaybe = observedOnMain.map(handler);
            MaybeCallbackObserver<String> callbackObserver = new MaybeCallbackObserver(onSuccess, onError, emptyAction);
            disposable = callbackObserver;
            referrerMaybe.subscribe(callbackObserver);
        } else {
            // A constant INSTANCE is stored instead, so referrerDisposable still becomes non-null
            // and the guard at the top stops later attempts.
            disposable = EmptyDisposable.INSTANCE;
        }
        referrerDisposable = disposable;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // serviceId is set here so that the first onResume call creates the extractor for service 1.
        serviceId = 1;
    }

    @Override
    public final Supplier<View> createHeaderSupplier() {
        var prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Both keys default to 1, so the header is built unless either preference has been stored
        // as 0.
        if (prefs.getInt(
                "key_show_viral_item", 1)
                == 0 ||
                PreferenceManager
                        .getDefaultSharedPreferences(activity)
                        .getInt(
                                "key_show_viral_adspaid_close", 1)
                        == 0) {
            return null;
        }
        var inflater = activity.getLayoutInflater();
        View headerView = inflater.inflate(R.layout.list_header_vip, itemsList, false);
        // missingId always names the next view to look up; each successful lookup advances it, so
        // the exception below names the first missing view, e.g. the second ID when the button is
        // found but the close icon is not.
        int missingId = R.id.button_share;
        Button button = (Button) ViewBinder.findChildViewById(R.id.button_share, headerView);
        if (button != null) {
            missingId = R.id.vip_header_close;
            AppCompatImageView closeButton = (AppCompatImageView) ViewBinder.findChildViewById(R.id.vip_header_close, headerView);
            if (closeButton != null) {
                missingId = R.id.vip_header_icon;
                if ((AppCompatImageView) ViewBinder.findChildViewById(R.id.vip_header_icon, headerView) != null) {
                    missingId = R.id.vip_header_text;
                    if ((TextView) ViewBinder.findChildViewById(R.id.vip_header_text, headerView) != null) {
                        // Only the button and the close icon are kept in the binding; the other
                        // two views are checked just for presence.
                        viralBinding = new VipHeaderBinding((ConstraintLayout) headerView, button, closeButton);

                        // The close icon is shown and clickable only when the when_close_adspaid
                        // preference is true.
                        if (prefs.getBoolean(
                                requireContext().getString(R.string.when_close_adspaid), false)) {
                            viralBinding.closeButton.setVisibility(View.VISIBLE);
                            viralBinding.closeButton
                                    .setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public final void onClick(View view) {
                                                    if (view.getContext() == null) return;
                                                    // Storing 0 makes every later createHeaderSupplier
                                                    // call return null, and clearing the adapter's
                                                    // supplier removes the header from the current list.
                                                    PreferenceManager.getDefaultSharedPreferences(view.getContext())
                                                            .edit()
                                                            .putInt("key_show_viral_adspaid_close",
                                                                    0)
                                                            .apply();
                                                    infoListAdapter.setHeaderSupplier(null);
                                                }
                                            });
                        }
                        viralBinding.shareButton
                                .setOnClickListener(
                                        new VipClickListener() {
                                            @Override
                                            public final void onClick(View view) {
                                                if (view.getContext() == null) return;
                                                var states =
                                                        PreferenceManager.getDefaultSharedPreferences(view.getContext());
                                                // The share dialog is used when when_close_adspaid
                                                // is true, the stored country code matches one
                                                // particular value (default "EN"), or
                                                // key_show_reward_admob is 0; otherwise the quest
                                                // dialog is tried.
                                                if (states.getBoolean(
                                                        view.getContext()
                                                                .getString(R.string.when_close_adspaid)
                                                        , false) ||
                                                        states.getString("key_ip_country", "EN").equals("RU") ||
                                                        states.getInt("key_show_reward_admob", 1) ==
                                                                0) {

                                                    new DialogShareVip(
                                                            new DialogShareVip.ShareVipListener() {
                                                                @Override
                                                                public final void onShared() {
                                                                    // A completed share removes the header from the
                                                                    // list.
                                                                    infoListAdapter.setHeaderSupplier(null);
                                                                }
                                                            }).show(DefaultHomeFragment.this.getParentFragmentManager(), "tag");

                                                } else {
                                                    var networkConfig =
                                                            NetworkInit.configFor(view.getContext());
                                                    // When configFor returns null, a button click shows
                                                    // nothing.
                                                    if (networkConfig != null) {
                                                        int vipDurationDays = networkConfig.getVipDurationDays();
                                                        int adShowLimit = networkConfig.getAdShowLimit();
                                                        int i = 0;
                                                        QuestCallback home =
                                                                new QuestCallback();
                                                        // The quest dialog starts with a zero shown-ad count
                                                        // and takes its VIP duration and ad limit from the
                                                        // network config.
                                                        var f = new DialogQuestWork(i);
                                                        f.adShownCount = 0;
                                                        f.vipDurationDays = vipDurationDays;
                                                        f.adShowLimit = adShowLimit;
                                                        f.homeFragmentRef = home;
                                                        f.show(DefaultHomeFragment.this.getParentFragmentManager(), "tag");
                                                    }

                                                }
                                            }
                                        });
                        // The header is returned through HeaderViewSupplier(viralBinding).
                        var viralBind = viralBinding;
                        Objects.requireNonNull(viralBind);
                        refreshEvent.observe(getViewLifecycleOwner(), value -> infoListAdapter.setHeaderSupplier(null));
                        return new HeaderViewSupplier(viralBind);
                    }
                }
            }
        }
        // Reaching this line means one of the four lookups returned null, and the resource name of
        // missingId goes into the exception message.
        String resourceName = headerView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // The binding is dropped before the superclass call.
        viralBinding = null;
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (urlsObserver != null) {
            // urlsObserver is disposed and then nulled, so onLoadFinished does not dispose the
            // same observer again.
            urlsObserver.dispose();
            urlsObserver = null;
        }
    }

    @Override
    public final void onPause() {
        if (referrerDisposable != null) {
            ((Disposable) referrerDisposable).dispose();
        }
        super.onPause();
        // scrollObserver is removed from scrollState here, and this fragment's readyState observer
        // too; onResume observes both again.
        VipStateHolder.scrollState.removeObserver(scrollObserver);
        VipStateHolder.readyState.removeObservers(this);

    }
    @Override
    public final void onResume() {
        super.onResume();
        // The referrer check is attempted here only once a result is held; before that,
        // onLoadFinished makes the attempt.
        if (currentInfo != null) {
            checkInstallReferrer();
        }
        try {
            // Extractor creation, kiosk lookup and the first load happen once per instance; if
            // forService throws, extractor stays null and the next call retries.
            if (extractor == null) {
                extractor = ExtractorFactory.forService(serviceId);
                loadKioskUrl();
                startLoading();
            }
        } catch (final ExtractionException e) {
            e.printStackTrace();
        }
        VipStateHolder.scrollState.observe(getViewLifecycleOwner(),scrollObserver );
        // The static flag triggers exactly one reload and is then cleared.
        if (reloadPending){
           loadContent(true);
           reloadPending=false;
        }
        VipStateHolder.readyState.observe(
                this,
                value -> {
                    ReloadSignal state = (ReloadSignal) value;
                    // The handled flag lives on the signal object, so whichever observer sees a
                    // ready signal first reloads, and every later delivery of the same signal is
                    // ignored.
                    if (state != null && !state.handled && state.isReady()) {
                        state.handled = true;
                        loadContent(true);
                    }
                });
    }
    @Override
    public final void onLoadFinished(ListInfo result) {
        // The leading-stream rotation applies only when ExtractorFactory.feedMode is 1.
        if (ExtractorFactory.feedMode==1 ) {
            var videoList =
                    result.getItems();
            // At least nine items are required because the loop below reads indices 8 down to 6.
            if (videoList != null && !videoList.isEmpty() && videoList.size() >= 9) {
                var firstItem = videoList.get(0);
                if (firstItem instanceof StreamInfoItem) {
                    // The same stream leads the list again: swap it with a stream further down
                    if (!Strings.isBlank(lastVideoId) && !Strings.isBlank(firstItem.getId())
                            && lastVideoId.equals(firstItem.getId())) {
                        for (int i = 8; i > 5; i--) {
                            var video = videoList.get(i);
                            if (video instanceof StreamInfoItem) {
                                videoList.set(0, video);
                                videoList.set(i, firstItem);
                                break;
                            }
                        }
                    } else if (!Strings.isBlank(firstItem.getId()))
                        lastVideoId = firstItem.getId();
                }
            }
            result.setItems(videoList);
        }
        super.onLoadFinished(result);
        // Counted after the superclass has processed the result, and published through loadCount
        // further down.
        reloadCount++;
        var items = result.getRelatedItems();

        // Related items replace the cache and are published only when there are more than five;
        // otherwise the earlier cache is kept.
        if (items != null && items.size() > 5) {
            var cachedItems = RelatedItemsCache.items;
            cachedItems.clear();
            cachedItems.addAll(items);
            VipStateHolder.relatedItems.setValue(items);
        }

        // Only StreamInfoItem entries with a non-null URL are collected for prefetching.
        final List<String> videoUrlsList = new ArrayList<>();
        for (InfoItem item : result.getItems()) {
            if (item instanceof StreamInfoItem) {
                final StreamInfoItem streamInfo = (StreamInfoItem) item;
                if ((streamInfo.getUrl() != null)) {
                    videoUrlsList.add(streamInfo.getUrl());
                }
            }
        }
        // A new prefetch starts only when at least one URL is absent from shownVideoUrls; e.g. old
        // [a, b, c] and new [a, b] is skipped, and an empty new list is always contained, so it is
        // skipped too.
        if (!shownVideoUrls.containsAll(videoUrlsList)) {
            shownVideoUrls.clear();
            shownVideoUrls.addAll(videoUrlsList);
            if (urlsObserver != null) {
                // The previous observer is disposed before being replaced.
                urlsObserver.dispose();
            }
            if (!videoUrlsList.isEmpty()) {
                Prefetcher prefetcher = PrefetcherHolder.instance;
                var callable = new UrlListCallable(1, videoUrlsList);
                // A Single is built from UrlListCallable(1, urls), subscribed on the io scheduler and
                // observed on the main thread, and handed a ConsumerSingleObserver that routes the
                // result to UrlResultConsumer(5) and errors to ThrowableConsumer(5); the observer
                // is kept in urlsObserver for onDestroy.
                Single<List<org.pritelix.kju.extractor.stream.StreamInfo>> single = Single.fromCallable(callable)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                var onSuccess = new UrlResultConsumer(5);
                var onError = new ThrowableConsumer(5);
                ConsumerSingleObserver<List<org.pritelix.kju.extractor.stream.StreamInfo>> observer = new ConsumerSingleObserver<>(onSuccess, onError);
                single.subscribe(observer);
                urlsObserver = observer;
            }
        }
        // An empty result triggers a single reload; the static reloadRequested flag stops further
        // empty-result reloads from any instance.
        if (result.getItems() != null && result.getItems().size() == 0) {
            if (!reloadRequested) {
                System.out.println("DefaultHomeFragment ReloadContent");
                reloadRequested = true;
                loadContent(true);
            }
        }
        VipStateHolder.loadCount.setValue(reloadCount);
        var ctx=activity;
        if (ctx!=null) {
            var prefs =
                    PreferenceManager.getDefaultSharedPreferences(ctx);

            // Since && binds tighter than ||, this needs key_403_error_catching_181 at 1 plus
            // either key_403_webview_fix_from_server at 1 or both other keys at 1; e.g. values 1,
            // 0, 1, 0 fail, while 1, 0, 1, 1 pass, and missing keys default to 1.
            if (prefs.getInt("key_403_error_catching_181", 1) == 1
                    && (prefs.getInt("key_403_webview_fix_from_server", 1)
                    == 1
                    || prefs.getInt("key_403_webview_isworked_version162", 1)
                    == 1
                    && prefs.getInt("key_403_webview_some_fix_from_server", 1)
                    == 1)) {
                 // referrerState receives 1 only while NetworkStatus reports a connection.
                 if (NetworkStatus.isAvailable(activity))
                    VipStateHolder.referrerState.setValue(1);
            }
        }
        // The same b threshold is checked inside checkInstallReferrer, so below 7 the call would
        // return early anyway.
        if (isResumed())
            checkInstallReferrer();
    }

    /** The VIP header's button listener; the quest dialog tells the fragment through its QuestCallback. */
    public abstract class VipClickListener implements View.OnClickListener {
        public class QuestCallback {
            /** The quest granted VIP: the header goes. */
            public void onQuestDone() {
                refreshEvent.setValue(null);
            }
        }
    }

    /**
     * Resolves the extractor's default kiosk into url, kioskId, name and displayName, and clears
     * currentInfo and currentNextPage so no earlier listing carries into the next load.
     */
    public final void loadKioskUrl() {
        try {
            KioskLinkBuilder linkHandler = extractor.kioskBuilder();
            url = linkHandler.factoryFor(kioskId = linkHandler.defaultKioskId).handlerFor(kioskId).getUrl();
            name = displayName =
                    KioskNames.resolve(requireContext(), kioskId);

            currentInfo = null;
            currentNextPage = null;
        } catch (final ExtractionException ignored) { }
    }

}

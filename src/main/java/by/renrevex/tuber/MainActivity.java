/*
 * Hosts the app's main screen. onCreate binds the drawer layout and its app-bar views into
 * MainBinding. onContentViewBound then picks the ad loader, restores login state, opens the first
 * fragment and registers androidx Observer instances on VipStateHolder streams. Incoming intents
 * go through handleIntent into FragmentNavigator, both at creation and from onNewIntent. Static
 * fields carry state from one activity instance to the next; for example, onDestroy writes
 * changingConfigurations and the next onCreate reads it. onDestroy releases what creation
 * acquired, and pause and stop persist counters and caches.
 */
package by.renrevex.tuber;

import helpers.ActivityInitializer;
import helpers.ActivityThemeHelper;
import helpers.AppInitializer;
import helpers.AppLifecycleHelper;
import helpers.FragmentNavigator;
import helpers.LayoutUtils;
import helpers.LoginSessionLoader;
import helpers.NetworkStatus;
import helpers.PackageInfoHolder;
import helpers.PermissionUtils;
import helpers.PlayQueueStore;
import helpers.SessionTracker;
import helpers.ThemeHelper;
import helpers.SubscriptionHolder;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;

import receivers.ActionReceiver;

import adapters.ObserverAdapter;
import ads.AdsController;
import ads.AdsLoader;
import ads.RegionAdsLoader;
import ads.SecondaryAdsLoader;
import adsdata.AdsFlags;
import adsdata.AdsHolder;
import adsdata.AdsRequest;
import analytics.AnalyticsLogger;
import async.AsyncResult;
import backpress.BackPressHandler;
import callbacks.FragmentCallback;
import cleanup.CancelableItem;
import cleanup.UiHelper;
import compat.ContextHelper;
import consumers.ConsumerAdapter;
import databinding.MainBinding;
import disposal.Disposer;
import errorhandling.ErrorConsumer;
import errors.ErrorInfo;
import errors.UserAction;
import events.EventStream;
import keyhandling.PlayerKeyHandler;
import links.LinkTypes;
import links.ServiceRegistry;
import links.VideoLink;
import listeners.NavClickListener;
import observers.ActivityObserver;
import permissions.PermissionHelper;
import playback.PlayerHolder;
import progress.ProgressObserver;
import reactive.RxDefaults;
import scheduling.SchedulerPool;
import screen.ScreenSize;
import searchbinding.SearchToolbarBinding;
import session.SessionManager;
import session.SessionMonitor;
import session.SessionMonitorBase;
import session.SessionSnapshot;
import state.AdsState;
import state.ExitEvent;
import state.MainEvent;
import state.UserState;
import state.VipStateHolder;
import storage.JsCache;
import storage.VisitorState;
import updaters.ListUpdater;
import user.DisposableHolder;
import user.UserFetcher;
import user.UserItem;
import useragent.UserAgentConfig;
import viewbinding.ContentBinding;
import viewbinding.ViewBinder;

import by.renrevex.tuber.error.ErrorActivity;
import by.renrevex.tuber.fragments.MainFragment;
import by.renrevex.tuber.fragments.detail.MusicDetailFragment;
import by.renrevex.tuber.fragments.detail.VideoDetailFragment;
import by.renrevex.tuber.fragments.list.NotifFragment;
import by.renrevex.tuber.fragments.list.search.SearchFragment;
import by.renrevex.tuber.network.ads.AdsImageFragment;
import by.renrevex.tuber.notifications.NotificationService;
import by.renrevex.tuber.player.playqueue.PlayQueue;
import by.renrevex.tuber.pot.PotManager;
import by.renrevex.tuber.util.DialogPlsWait;
import by.renrevex.tuber.util.DialogRate;
import by.renrevex.tuber.util.DialogSenderData;
import by.renrevex.tuber.util.DialogWriteFeedback;
import by.renrevex.tuber.views.FocusAwareDrawerLayout;
import by.renrevex.tuber.views.widget._srt_Frame;
import by.renrevex.tuber.views.widget._srt_Linear;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.pritelix.kju.extractor.serv.extractors.KiwiStreamExtractor;

public class MainActivity extends AppCompatActivity {
    public static int startupStage = 1;
    public static int playbackStage = 1;
    public static int adsShownCount;
    public static int adsSkippedCount;
    public static int reviewPromptStage = 1;
    /**
     * Time in ms of the last promo check. A value of 0 means not yet set, so the first onResume
     * only records it and the first reset waits 72 hours from then.
     */
    public static long lastPromoCheckTime;
    /**
     * Set once per process when adEvents first delivers 1, so AppLifecycleHelper.onAppReady runs
     * at most once even when the activity is recreated.
     */
    public static boolean asyncInitDone;
    public static boolean secondaryFlag;
    /**
     * Set whenever startNotificationService is called, even when the permission check keeps the
     * service from starting.
     */
    public static boolean notificationServiceRequested;
    /**
     * Written in onDestroy from isChangingConfigurations(). The next onCreate skips the music-tab
     * sync when the previous instance was torn down only for a configuration change.
     */
    public static boolean changingConfigurations;
    public static int primaryCounter;
    public static int secondaryCounter;
    /**
     * Reset to 0 by canShowAdAfterMinutes whenever the ad timer blocks a show.
     */
    public static int shownCounter;
    public static int pageLoadStage = 1;
    public static int resumeStage = 1;
    public static boolean extraFlag;
    public static int waitRequestCode = 1;
    /**
     * Subscription to VipStateHolder.statsEvents made in onContentViewBound; onDestroy disposes it
     * first.
     */
    public io.reactivex.rxjava3.disposables.Disposable stateDisposable;
    /**
     * Read by the webViewEvents observer; while true, no new wait dialog is created.
     */
    public boolean isFragmentStateSaved;
    public MainBinding binding;
    public ContentBinding contentBinding;
    public ActionReceiver actionReceiver;
    public LoginSessionLoader sessionLoader;
    public by.renrevex.tuber.network.DeviceIdProvider networkHelper;
    public SessionMonitor sessionChecker;
    public FirebaseAnalytics analytics;
    /**
     * Created only on API 35 and above when the coordinator view exists; onDestroy deactivates it,
     * detaches it and removes its insets listener.
     */
    public LayoutUtils.EdgeInsetsHelper insetsHelper;
    /**
     * Either a RegionAdsLoader or an AdsLoader, chosen in onContentViewBound by locale and saved
     * country. showAdImage falls back to it.
     */
    public AdsController adsController;
    public SecondaryAdsLoader secondaryAdsController;
    public SubscriptionHolder subscriptionHolder;
    /**
     * Holds the visitor-user fetch subscription; onDestroy disposes both of its disposables.
     */
    public DisposableHolder disposables;
    public UiHelper uiHelper;
    /**
     * Created in onContentViewBound and handed to the main-page ads request. showAdImage prefers
     * the fragment it preloads.
     */
    public AdsHolder adsHolder;
    /**
     * True only between onPostResume and onPause. maybeShowAd returns at once while it is false,
     * so no ad is started on a paused activity.
     */
    public boolean isResumed;
    /**
     * Both fields alias this, for use inside the anonymous listeners below.
     */
    public final MainActivity context = this;
    public final MainActivity selfActivity = this;
    /**
     * Registered on the fragment manager only when the key_debug_fragment_listener preference
     * equals 5.
     */
    public final FragmentStateLogger fragmentLifecycleCallbacks = new FragmentStateLogger();
    public boolean isInitialized = false;

    /**
     * Prints the parcelled size of each value in the bundle that is a nested Bundle, SparseArray
     * or Parcelable. Values of other types are skipped.
     */
    public static void logBundleSizes(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            int size = 0;

            if (value instanceof Bundle) {
                size = measureBundleSize((Bundle) value);
            } else if (value instanceof SparseArray) {
                // A non-bundle value is placed alone in a fresh Bundle under key "v" so
                // measureBundleSize can parcel it. Its printed size therefore includes that
                // wrapper's own header and key.
                Bundle wrapper = new Bundle();
                wrapper.putSparseParcelableArray("v", (SparseArray) value);
                size = measureBundleSize(wrapper);
            } else if (value instanceof Parcelable) {
                Bundle wrapper = new Bundle();
                wrapper.putParcelable("v", (Parcelable) value);
                size = measureBundleSize(wrapper);
            } else {
                continue; // остальные значения пропускаем
            }

            System.out.println("TTLE  key=" + key + " size=" + size);
        }
    }

    /**
     * Returns how many bytes the bundle occupies once written to a Parcel. The parcel is obtained
     * from the pool and recycled before returning, so only the int leaves this method.
     */
    public static int measureBundleSize(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    /**
     * Reads the last ad time from key_admob_timer, which defaults to 0 when no ad was ever
     * recorded. Returns true once the given number of minutes has passed since then.
     */
    public final boolean canShowAdAfterMinutes(int minutes) {
        long lastShown = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getLong("key_admob_timer", 0);
        long now = new Date().getTime();
        // Example: minutes 30 and last shown at T give T plus 1,800,000 ms. A show is allowed only
        // when now is later than that; with no stored time any real clock passes.
        long allowedTime = lastShown + minutes * 60000L;

        if (allowedTime < now) {
            return true;
        } else {
            // A blocked show is logged and, as a side effect of the check, resets shownCounter.
            AnalyticsLogger.log(analytics, "StopOnTimer", 0, "StopOnTimer");
            shownCounter = 0;
            return false;
        }
    }

    /**
     * Stamps the current time into key_admob_timer, which restarts the interval that
     * canShowAdAfterMinutes measures. showAdImage calls it when the preloaded ad fragment is
     * placed.
     */
    public static void recordAdShownTime(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong("key_admob_timer", new Date().getTime())
                .apply();
    }

    /**
     * Routes an intent to a screen by the first extra it has, in this order: key_link_type,
     * key_open_search, key_open_setting, key_open_videopage. With none of them it opens home. Any
     * exception, including a missing link type, is reported through ErrorActivity instead of
     * crashing the activity.
     */
    public final void handleIntent(final Intent intent) {
        try {
            if (intent.hasExtra("key_link_type")) {
                String url = intent.getStringExtra("key_url");
                int serviceId = intent.getIntExtra("key_service_id", 0);
                String titleExtra = intent.getStringExtra("key_title");
                // A missing title becomes an empty string before it is passed on.
                String title = titleExtra == null ? "" : titleExtra;
                LinkTypes.LinkType type = (LinkTypes.LinkType) intent.getSerializableExtra("key_link_type");
                // dispatch by the link type's position
                switch (type.ordinal()) {
                    // Ordinal 1 opens a video, 2 a channel and 3 a playlist; any other ordinal
                    // leaves the screen unchanged.
                    case 1:
                        // An optional key names a PlayQueue held in PlayQueueStore. Without the
                        // key, playQueue stays null and openVideo receives no queue.
                        String intentCacheKey = intent.getStringExtra("play_queue_key");
                        PlayQueue playQueue = null;
                        if (intentCacheKey != null) {
                            playQueue = (PlayQueue) PlayQueueStore.get(intentCacheKey);
                        }
                        final boolean switchingPlayers = intent.getBooleanExtra("switching_players", false);
                        FragmentNavigator.openVideo(getApplicationContext(),
                                getSupportFragmentManager(), serviceId, url, title, playQueue, switchingPlayers, null);
                        break;
                    case 2:
                        FragmentNavigator.openChannel(getSupportFragmentManager(), serviceId, url, title);
                        break;
                    case 3:
                        FragmentNavigator.openPlaylist(getSupportFragmentManager(), serviceId, url, title, false, "", true);
                        break;
                }
            } else if (intent.hasExtra("key_open_search")) {
                // With a search string the search screen opens directly. Without one, the search
                // button's click handler runs, and that handler does nothing while offline.
                if (intent.hasExtra("key_search_string")) {
                    VipStateHolder.mainEvents.postValue(new MainEvent.SearchOpened());
                    FragmentNavigator.openSearch(getSupportFragmentManager(),
                            AppInitializer.getServiceId(getApplicationContext()),
                            intent.getStringExtra("key_search_string"), context);
                } else {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    if (firebaseAnalytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("open", "search");
                        firebaseAnalytics.logEvent("notification_clicked", bundle);
                    }
                    binding.content.searchButton.callOnClick();
                }
                // The consumed extra is removed and the intent stored back, so a later pass over
                // getIntent() does not open the same screen again.
                intent.removeExtra("key_open_search");
                setIntent(intent);
            } else if (intent.hasExtra("key_open_setting")) {
                intent.removeExtra("key_open_setting");
                setIntent(intent);
                FragmentNavigator.openSettings(this, true);
            } else if (intent.hasExtra("key_open_videopage")) {
                // The VideoLink supplies the service id, url and title, and is also passed whole
                // to openVideo.
                VideoLink videoLink = (VideoLink) intent.getSerializableExtra("key_open_videopage");
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                if (firebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("open", "video");
                    firebaseAnalytics.logEvent("notification_clicked", bundle);
                }
                FragmentNavigator.openVideo(getApplicationContext(),
                        getSupportFragmentManager(), videoLink.getServiceId(), videoLink.getUrl(), videoLink.getTitle(), null, false, videoLink);
                intent.removeExtra("key_open_videopage");
                setIntent(intent);
            } else {
                FragmentNavigator.openHome(getSupportFragmentManager());
            }
        } catch (Exception e) {
            ErrorActivity.reportError(this, new ErrorInfo(e, UserAction.UI_ERROR, "Handling intent"));
        }
    }

    /**
     * Starts an ad only when every gate passes: the activity is resumed, playerEvents holds a
     * ShowAdsState, the paid flag is off, the video count reaches minVideos and the minute
     * interval has elapsed. A null videoCount counts as no video.
     */
    public final void maybeShowAd(Integer videoCount) {
        if (!isResumed || videoCount == null) return;

        int videos = videoCount;
        AdsState state = VipStateHolder.playerEvents.getValue();

        if (!(state instanceof AdsState.ShowAdsState)) return;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (prefs.getBoolean(getString(R.string.extra_paid), false)) {
            AnalyticsLogger.log(analytics, "Paid", 0, "Paid");
            return;
        }

        AdsState.ShowAdsState adsState = (AdsState.ShowAdsState) state;
        int adType = adsState.type;
        int intervalMinutes = adsState.minutes;
        int minVideos = adsState.minVideos;

        // Type 1 with a network connection also needs an active SessionManager session; every
        // other case uses only the timer and count gates. Example: minVideos 3 with videos 2
        // returns early, and logs StopOnMinOpenVideos only on the non-session path.
        if (adType != 1 || !NetworkStatus.isAvailable(getApplicationContext())) {
            if (minVideos > videos) {
                AnalyticsLogger.log(analytics, "StopOnMinOpenVideos", 0, "StopOnMinOpenVideos");
            }

            if (!canShowAdAfterMinutes(intervalMinutes) || minVideos > videos) {
                return;
            }
        } else {
            SessionSnapshot session = SessionManager.get(this);
            // Short-circuit order matters here: canShowAdAfterMinutes, with its logging and
            // counter reset, runs only after a session is found active.
            if (session == null || !session.isActive() || !canShowAdAfterMinutes(intervalMinutes)
                    || minVideos > videos) {
                return;
            }
        }
        showAdImage();
    }

    /**
     * Prefers the preloaded AdsImageFragment when AdsHolder.flags exists and is not yet shown, and
     * the fragment's ad view, banner view and loader are all set. In that case it marks the flags
     * shown, stamps the ad time and puts the fragment in the ads container. Every other case falls
     * through to adsController.show.
     */
    private void showAdImage() {
        if (adsHolder != null) {
            AdsFlags flags = AdsHolder.flags;
            if (flags != null && !flags.shown) {
                AdsImageFragment adsFragment = adsHolder.fragment;
                if (adsFragment != null && adsFragment.adView != null &&
                        adsFragment.bannerView != null && adsFragment.adLoader != null) {
                    // Marking shown before the transaction means one preloaded fragment is placed
                    // at most once while these flags stay set.
                    flags.shown = true;
                    recordAdShownTime(getApplicationContext());

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = adsHolder.fragment;

                    androidx.fragment.app.FragmentTransaction transaction = FragmentNavigator.beginTransaction(fragmentManager);
                    transaction.replace(R.id.ads, fragment, null);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    return;
                }
            }
        }
        adsController.show(this);
    }

    /**
     * Builds a collapsed VideoDetailFragment in the player holder only when the holder is empty,
     * so repeated calls never add a second detail fragment. A FragmentCallback wrapping the new
     * fragment goes into the same transaction.
     */
    public final void ensureVideoDetailFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.findFragmentById(R.id.fragment_player_holder) == null) {
            VideoDetailFragment detailFragment = new VideoDetailFragment();
            detailFragment.setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);

            androidx.fragment.app.FragmentTransaction transaction = FragmentNavigator.beginTransaction(fragmentManager);
            transaction.replace(R.id.fragment_player_holder, detailFragment, null);
            transaction.runOnCommit(new FragmentCallback(2, detailFragment));
            transaction.commitAllowingStateLoss();
        }
    }

    public final void startNotificationService() {
        notificationServiceRequested = true;

        // On API 33 and above the POST_NOTIFICATIONS grant is required. Below that, no runtime
        // check is made.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextHelper.checkPermission(context, "android.permission.POST_NOTIFICATIONS")
                        == PackageManager.PERMISSION_GRANTED) ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

            final Intent intent = new Intent(getApplicationContext(), NotificationService.class);

            boolean isRunning = NotificationService.isRunning(getApplicationContext());
            boolean hasChannel = NotificationService.hasChannel(getApplicationContext());
            boolean canNotify = NotificationService.canNotify(getApplicationContext());

            // The service starts from the application context only if it is already running, has a
            // channel or can notify; otherwise nothing happens.
            if (isRunning || hasChannel || canNotify) {
                getApplicationContext().startService(intent);
            }
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode,
                                       final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact request and result pair closes the activity; every other result is
        // ignored here.
        if (requestCode == 12311111) {
            if (resultCode == 12311) {
                finish();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back handling depends on the player bottom sheet. When it is hidden or collapsed, the
        // main content handles back; otherwise the player fragment does.
        int bottomSheetState = BottomSheetBehavior.from(binding.bottomSheet).getState();
        boolean playerHiddenOrCollapsed = bottomSheetState == BottomSheetBehavior.STATE_HIDDEN
                || bottomSheetState == BottomSheetBehavior.STATE_COLLAPSED;

        if (playerHiddenOrCollapsed) {
            // Handlers are tried in order, first the ads fragment and then the main holder. The
            // first one that returns true consumes the press.
            Fragment adsFragment = getSupportFragmentManager().findFragmentById(R.id.ads);
            if (adsFragment instanceof BackPressHandler && ((BackPressHandler) adsFragment).onBackPressed()) {
                return;
            }

            Fragment holderFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
            if (holderFragment instanceof BackPressHandler && ((BackPressHandler) holderFragment).onBackPressed()) {
                return;
            }

            // A collapsed MusicDetailFragment is closed, and the press still goes on to the
            // back-stack handling below.
            Fragment playerFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_player_holder);
            if (playerFragment instanceof MusicDetailFragment
                    && BottomSheetBehavior.from(binding.bottomSheet).getState()
                    == BottomSheetBehavior.STATE_COLLAPSED) {
                ((MusicDetailFragment) playerFragment).close();
            }
        } else {
            // With the sheet expanded, a player fragment that is a BackPressHandler gets the
            // press, and the sheet collapses if it declines. Either way the press ends here and
            // the back stack is untouched.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_player_holder);
            if (fragment instanceof BackPressHandler) {
                final boolean wasHandled = ((BackPressHandler) fragment).onBackPressed();
                if (!wasHandled) {
                    BottomSheetBehavior.from(binding.bottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                return;
            }
        }

        // With one entry left, an ExitEvent stamped with the current time is passed to exitEvents
        // and the activity finishes, instead of popping to an empty holder.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            long nowTime = System.currentTimeMillis();
            ExitEvent exitEvent = new ExitEvent();
            exitEvent.handled = false;
            exitEvent.canceled = false;
            exitEvent.restored = false;
            exitEvent.timestamp = nowTime;
            VipStateHolder.exitEvents.postValue(exitEvent);
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        KiwiStreamExtractor.log("MainActivity ( onCreate )");
        // Theme setup and ActivityInitializer run before super.onCreate, so they are in place
        // before any view is created.
        ActivityThemeHelper.applyTheme(this, ActivityThemeHelper.resolveThemeId(this));
        AppInitializer.getServiceId(this);
        ActivityThemeHelper.applyWindowTheme(this);
        ActivityInitializer.init(this);
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);

        // Skipped when the previous instance was destroyed for a configuration change, as recorded
        // in onDestroy.
        if (!changingConfigurations) {
            SharedPreferences preferences = getSharedPreferences(
                    getPackageName() + "_preferences", Context.MODE_PRIVATE);
            // keep the music tab gasket in sync with the region and music tab settings
            if (preferences.getInt("key_show_region2", 1) == 0) {
                preferences.edit().putInt("key_show_music_tab_gasket", 0).apply();
            } else {
                // Example: region shown, key_show_music_tab 0 and gasket 1, so the gasket is
                // rewritten to 0. When both values already match, nothing is written.
                int musicTabGasket = preferences.getInt("key_show_music_tab_gasket", 1);
                int showMusicTab = preferences.getInt("key_show_music_tab", 1);
                if (musicTabGasket != showMusicTab) {
                    int currentShowMusicTab = preferences.getInt("key_show_music_tab", 1);
                    preferences.edit().putInt("key_show_music_tab_gasket", currentShowMusicTab).apply();
                }
            }
        }

        LayoutInflater layoutInflater = getLayoutInflater();
        UserItem userItem = null;
        // Inflated without a parent; setContentView attaches it only after every required view is
        // found.
        View rootView = layoutInflater.inflate(R.layout.activity_main, null, false);
        // bind the inflated layout, failing on any missing required view
        int missingId = R.id.main_container;
        FrameLayout container = (FrameLayout) ViewBinder.findChildViewById(R.id.main_container, rootView);
        if (container != null) {
            // The root view itself is the drawer layout.
            FocusAwareDrawerLayout drawerLayout = (FocusAwareDrawerLayout) rootView;
            missingId = R.id.main_drawer;
            if (ViewBinder.findChildViewById(R.id.main_drawer, rootView) != null) {
                missingId = R.id.ads;
                if (ViewBinder.findChildViewById(R.id.ads, rootView) != null) {
                    missingId = R.id.fragment_holder;
                    if (ViewBinder.findChildViewById(R.id.fragment_holder, rootView) != null) {
                        missingId = R.id.fragment_player_holder;
                        FragmentContainerView playerHolder = (FragmentContainerView) ViewBinder.findChildViewById(
                                R.id.fragment_player_holder, rootView);
                        if (playerHolder != null) {
                            missingId = R.id.player_bottom_sheet;
                            if (ViewBinder.findChildViewById(R.id.player_bottom_sheet, rootView) != null) {
                                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBinder.findChildViewById(
                                        R.id.coordinator, rootView);
                                // App-bar children are looked up inside appBar, and
                                // appBarMissingId tracks them separately.
                                View appBar = ViewBinder.findChildViewById(R.id.toolbar_layout, rootView);
                                if (appBar != null) {
                                    int appBarMissingId = R.id.header_notification_button;
                                    ImageView notificationButton = (ImageView) ViewBinder.findChildViewById(R.id.header_notification_button, appBar);
                                    if (notificationButton != null) {
                                        appBarMissingId = R.id.header_search_button;
                                        ImageView searchButton = (ImageView) ViewBinder.findChildViewById(R.id.header_search_button, appBar);
                                        if (searchButton != null) {
                                            appBarMissingId = R.id.header_divider;
                                            if (ViewBinder.findChildViewById(R.id.header_divider, appBar) != null) {
                                                appBarMissingId = R.id.header_avatar_button;
                                                CircleImageView avatarButton = (CircleImageView) ViewBinder.findChildViewById(
                                                        R.id.header_avatar_button, appBar);
                                                if (avatarButton != null) {
                                                    appBarMissingId = R.id.header_vip_button;
                                                    ImageView vipButton = (ImageView) ViewBinder.findChildViewById(R.id.header_vip_button, appBar);
                                                    if (vipButton != null) {
                                                        appBarMissingId = R.id.header_vip_badge;
                                                        if (ViewBinder.findChildViewById(R.id.header_vip_badge, appBar) != null) {
                                                            appBarMissingId = R.id.toolbar_separator;
                                                            View separator = ViewBinder.findChildViewById(R.id.toolbar_separator, appBar);
                                                            if (separator != null) {
                                                                appBarMissingId = R.id.main_toolbar;
                                                                Toolbar toolbar = (Toolbar) ViewBinder.findChildViewById(R.id.main_toolbar, appBar);
                                                                if (toolbar != null) {
                                                                    appBarMissingId = R.id.main_toolbar_layout;
                                                                    ConstraintLayout toolbarLayout = (ConstraintLayout) ViewBinder
                                                                            .findChildViewById(R.id.main_toolbar_layout, appBar);
                                                                    if (toolbarLayout != null) {
                                                                        appBarMissingId = R.id.main_header_content;
                                                                        ConstraintLayout headerContent = (ConstraintLayout) ViewBinder
                                                                                .findChildViewById(R.id.main_header_content, appBar);
                                                                        if (headerContent != null) {
                                                                            // The app bar's own root serves as the header
                                                                            // layout.
                                                                            _srt_Linear headerLayout = (_srt_Linear) appBar;
                                                                            appBarMissingId = R.id.main_search_bar;
                                                                            View searchBarView = ViewBinder.findChildViewById(R.id.main_search_bar, appBar);
                                                                            if (searchBarView != null) {
                                                                                SearchToolbarBinding searchBar = SearchToolbarBinding
                                                                                        .bind(searchBarView);
                                                                                appBarMissingId = R.id.notification_count;
                                                                                TextView notificationCount = (TextView) ViewBinder
                                                                                        .findChildViewById(R.id.notification_count, appBar);
                                                                                if (notificationCount != null) {
                                                                                    appBarMissingId = R.id.toolbar_shadow;
                                                                                    if (ViewBinder.findChildViewById(R.id.toolbar_shadow, appBar) != null) {
                                                                                        // The binding is built, the content view set and the
                                                                                        // rest of setup run only after every lookup
                                                                                        // succeeds. userItem is still null at this point.
                                                                                        ContentBinding content = new ContentBinding(
                                                                                                notificationButton, searchButton,
                                                                                                avatarButton, vipButton, separator,
                                                                                                toolbar, toolbarLayout, headerContent,
                                                                                                headerLayout, searchBar,
                                                                                                notificationCount);
                                                                                        binding = new MainBinding(drawerLayout,
                                                                                                container, playerHolder, content);
                                                                                        contentBinding = content;
                                                                                        setContentView(drawerLayout);
                                                                                        onContentViewBound(userItem);
                                                                                        return;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Reached when any app-bar child is missing. The message names
                                    // the resource of appBarMissingId.
                                    String message = "Missing required view with ID: "
                                            .concat(appBar.getResources().getResourceName(appBarMissingId));
                                    throw new NullPointerException(message);
                                }
                                // Set only when appBar itself was not found, so the outer message
                                // names it.
                                missingId = R.id.toolbar_layout;
                            }
                        }
                    }
                }
            }
        }
        // Any missing outer view ends creation with a NullPointerException naming the resource of
        // missingId.
        String message = "Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * Finishes setup once the content view is set. Most of the work, from session counting to the
     * page observers, runs only when the back stack is empty.
     */
    private void onContentViewBound(UserItem userItem) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View root = findViewById(R.id.coordinator);

            if (root != null && sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                insetsHelper = new LayoutUtils.EdgeInsetsHelper(root);
            } else {
                insetsHelper = null;
            }
        }

        // The display size is stored in the static ScreenSize fields.
        Display display = getWindowManager().getDefaultDisplay();
        final Point point = new Point();
        display.getSize(point);
        ScreenSize.height = point.y;
        ScreenSize.width = point.x;

        Window window = getWindow();
        // The window draws its own status bar background, colored from the theme's background
        // attribute.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        TypedValue statusBar = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.background, statusBar, true);
        window.setStatusBarColor(statusBar.data);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String js = JsCache.js;
        // The in-memory JS cache is refilled from key_save_js only when it is empty; onPause
        // writes it back.
        if (js == null || js.isEmpty()) {
            JsCache.js = preferences.getString("key_save_js", "");
        }

        contentBinding.avatarButton.setImageResource(R.drawable.folder_files);

        Locale currentLocale = Locale.getDefault();
        String savedCountry = PreferenceManager.getDefaultSharedPreferences(context).getString("key_ip_country", "EN");
        // RegionAdsLoader is chosen only when both the device locale country and the saved
        // key_ip_country (default EN) are RU. On that path a separate AdsLoader is also loaded at
        // once.
        if (currentLocale.getCountry().equals("RU") && savedCountry.equals("RU")) {
            RegionAdsLoader regionLoader = new RegionAdsLoader();
            regionLoader.interstitialId = null;
            regionLoader.nativeId = null;
            regionLoader.analytics = analytics;

            adsController = regionLoader;
            new AdsLoader(analytics).load(this);
        } else {
            adsController = new AdsLoader(analytics);
        }

        secondaryAdsController = new SecondaryAdsLoader(analytics);
        // load runs on whichever controller was chosen, so the RU path ends up with two loaders
        // loading.
        adsController.load(this);

        // Runs only with no back-stack entries. A recreated activity whose restored back stack is
        // non-empty skips login, navigation and page setup.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            SharedPreferences appPreferences = getSharedPreferences(
                    getPackageName() + "_preferences", Context.MODE_PRIVATE);
            if (appPreferences.getInt("key_vip_share", 0) == 1)
                binding.content.vipButton.setImageResource(R.drawable.ic_redeem_drawictavle);

            SharedPreferences sharedPreferences = getSharedPreferences(
                    getPackageName() + "_preferences", Context.MODE_PRIVATE);
            // count a new session when the previous one started more than six hours ago
            if (sharedPreferences.getLong("key_new_session_last_start_time", 0) + 1000L * 60 * 60 * 6
                    < new Date().getTime()) {
                // Example: a last start 10 hours ago exceeds 21,600,000 ms, so the count goes from
                // 4 to 5 and the start time moves to now. Two launches an hour apart count only
                // once.
                int oldCount = sharedPreferences.getInt("key_session_count", 0);
                sharedPreferences.edit().putInt("key_session_count", oldCount + 1).apply();
                sharedPreferences.edit().putLong("key_new_session_last_start_time", new Date().getTime()).apply();
            }

            UserAgentConfig.mode = appPreferences.getInt("key_newuseragent", 0);

            VipStateHolder.userState.observe(this, new UserStateObserver(this));

            // A stored key_auth2 longer than 10 characters counts as signed in. The cached
            // UserItem from key_user_item is used when it can be read; otherwise
            // LoginSessionLoader runs. A read failure is only printed and leaves userItem null.
            if (appPreferences.getString("key_auth2", "").length() > 10) {
                MainActivity ctx = context;
                SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
                try {
                    userItem = new Gson()
                            .fromJson(userPrefs.getString("key_user_item", ""), UserItem.class);
                } catch (Exception e) {
                    System.out.println("getUserItemFromPrefences^ Exception " + e);
                }
                if (userItem != null) {
                    VipStateHolder.userState.setValue(new UserState.LoggedIn(userItem));
                } else {
                    sessionLoader = new LoginSessionLoader(ctx);
                    sessionLoader.load();
                }
            } else {
                VipStateHolder.userState.setValue(new UserState.LoggedOut(false));
            }

            VipStateHolder.logoutEvents.observe(this, new LogoutObserver(this));

            SessionTracker.update();

            // A link intent opens the first page when the back stack is empty, then handleIntent
            // opens the link target. Any other launch opens home.
            if (getIntent() != null && getIntent().hasExtra("key_link_type")) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                    FragmentNavigator.openFirstPage(getSupportFragmentManager());
                handleIntent(getIntent());
            } else {
                FragmentNavigator.openHome(getSupportFragmentManager());
            }

            VipStateHolder.loginState.observe(this, new LoginObserver(this));

            VipStateHolder.networkEvents.observe(this, new NetworkObserver(this));

            VipStateHolder.reviewEvents.observe(this, new ReviewObserver(this));

            // Kept as networkHelper; its context is later used for the main-page ads request.
            networkHelper = new by.renrevex.tuber.network.DeviceIdProvider(0, this);

            String deviceId = by.renrevex.tuber.network.DeviceIdProvider.getDeviceId(this);
            String packageName = getPackageName();
            // The device id and package name travel with the config request sent right after
            // NetworkInit.init.
            PackageInfoHolder packageInfo = new PackageInfoHolder(deviceId, packageName, 0);

            by.renrevex.tuber.network.NetworkInit.init(this);

            by.renrevex.tuber.network.ConfigRequest request = new by.renrevex.tuber.network.ConfigRequest(this);
            request.url = "";
            request.packageInfo = packageInfo;
            request.send();

            // adsHolder is created only if not already set.
            if (adsHolder == null) adsHolder = new AdsHolder(this);

            // Main-page ads are requested only when online, with adsRequest carrying adsHolder to
            // its observer. Failures are printed, not thrown.
            if (NetworkStatus.isAvailable(getApplicationContext())) {
                contentBinding.searchButton.setVisibility(View.VISIBLE);
                by.renrevex.tuber.network.DeviceIdProvider helper = networkHelper;
                AdsHolder holder = adsHolder;
                try {
                    Context helperContext = (Context) helper.context;
                    AdsRequest adsRequest = new AdsRequest(helperContext);
                    adsRequest.holder = holder;
                    String appPackage = helperContext.getPackageName();
                    String language = Locale.getDefault().getLanguage().toString();
                    adsRequest.api.loadMainPage(appPackage, language, "0.2.0.5").subscribeWith(adsRequest.observer);
                } catch (Exception e) {
                    System.out.println("sendMainPageData " + e);
                }
            }

            VipStateHolder.pageEvents.observe(this, new PageObserver(this));

            VipStateHolder.playerEvents.observe(this, new PlayerObserver(this));

            VipStateHolder.playbackEvents.observe(this, new ProgressObserver(4, this));
        }

        // The orientation and main-event observers are registered on every creation, outside the
        // back-stack check.
        VipStateHolder.orientationEvents.observe(this, new ObserverAdapter(3, this));

        VipStateHolder.mainEvents.observe(this, new MainEventObserver(this));

        // Search opens only while online. Like the intent path, it hands a SearchOpened event to
        // mainEvents before navigating.
        contentBinding.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                MainActivity ctx = context;
                if (!NetworkStatus.isAvailable(ctx)) {
                    return;
                }
                VipStateHolder.mainEvents.postValue(new MainEvent.SearchOpened());
                FragmentNavigator.openSearch(getSupportFragmentManager(),
                        AppInitializer.getServiceId(getApplicationContext()), "", ctx);
            }
        });

        // Tapping notifications clears the badge, including the tag that onSaveInstanceState
        // persists, then shows NotifFragment in the main holder.
        contentBinding.notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                binding.content.notificationCount.setTag(null);
                binding.content.notificationCount.setText("");
                binding.content.notificationCount.setVisibility(View.GONE);
                VipStateHolder.mainEvents.postValue(new MainEvent.TitleChanged(getString(R.string.app_notifications)));
                androidx.fragment.app.FragmentTransaction transaction = FragmentNavigator.beginTransaction(getSupportFragmentManager());
                transaction.replace(R.id.fragment_holder, new NotifFragment(), null);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // Each tap registers another vipCounter observer and opens AccountActivity. When the
        // counter is 1, the observer switches the VIP icon and sets the counter back to 0.
        contentBinding.avatarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                VipStateHolder.vipCounter.observe(context, new Observer() {
                    @Override
                    public final void onChanged(Object newVipCounter) {
                        if (((Integer) newVipCounter).intValue() != 1) return;
                        contentBinding.vipButton.setImageResource(R.drawable.ic_redeem_drawictavle);
                        VipStateHolder.vipCounter.setValue(0);
                    }
                });
                context.startActivity(new Intent(context, AccountActivity.class));
            }
        });

        // Opens DialogRate. A repeated dismiss shows DialogSenderData when online, and a submitted
        // rating shows DialogWriteFeedback.
        contentBinding.vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                DialogRate.RateListener listener = new DialogRate.RateListener() {
                    @Override
                    public final void onRepeatedLogoTap() {
                        if (NetworkStatus.isAvailable(getApplicationContext())) {
                            DialogSenderData dialogSenderData = new DialogSenderData();
                            dialogSenderData.show(getSupportFragmentManager(), "tag");
                        }
                    }

                    @Override
                    public final void onRatingSubmitted() {
                        DialogWriteFeedback feedbackDialog = new DialogWriteFeedback(0);
                        feedbackDialog.show(getSupportFragmentManager(), "tag");
                    }
                };
                DialogRate dialog = new DialogRate(listener);
                dialog.show(getSupportFragmentManager(), "tag");
            }
        });

        if (PermissionUtils.isPermissionNeeded(this)) {
            PermissionHelper.request(this);
        }

        // Unless the launch intent opens a stream, an existing player gets its detail fragment
        // now. Otherwise actionReceiver waits for the player-started broadcast, and onDestroy
        // unregisters it.
        if (getIntent().getSerializableExtra("key_link_type") != LinkTypes.LinkType.STREAM) {
            if (PlayerHolder.get().player != null) {
                ensureVideoDetailFragment();
            } else {
                actionReceiver = new ActionReceiver(1, this);
                IntentFilter filter = new IntentFilter();
                filter.addAction("by.renrevex.tuber.VideoDetailFragment.ACTION_PLAYER_STARTED");
                ContextHelper.registerReceiverCompat(context, actionReceiver, filter);
            }
        }

        // Search button visibility follows network availability at creation.
        if (!NetworkStatus.isAvailable(context)) {
            contentBinding.searchButton.setVisibility(View.GONE);
        } else {
            contentBinding.searchButton.setVisibility(View.VISIBLE);
        }

        // These extras are handled on every creation, even with a restored back stack.
        // handleIntent removes each one, so it is acted on once.
        if (getIntent().hasExtra("key_open_videopage")
                || getIntent().hasExtra("key_open_search")
                || getIntent().hasExtra("key_open_setting")) {
            handleIntent(getIntent());
        }

        VipStateHolder.layoutEvents.observe(this, new ActivityObserver(3, this));

        VipStateHolder.queueEvents.observe(this,
                new by.renrevex.tuber.network.DeviceIdProvider(3, this));

        Context applicationContext = getApplicationContext();
        DisposableHolder holder = new DisposableHolder();
        // The visitor user is fetched only when no visitor is cached, key_visitor18 is on and
        // visitorLevel is not 1.
        if (applicationContext != null
                && VisitorState.visitor == null
                && PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("key_visitor18", false)
                && VisitorState.visitorLevel.intValue() != 1) {
            if (holder.userDisposable != null) {
                Disposer.dispose(holder.userDisposable);
            }

            UserFetcher fetcher = new UserFetcher();
            // runOn and deliverOn both get SchedulerPool.io. The result goes to a ListUpdater over
            // holder, and errors go to ErrorConsumer.
            AsyncResult single = new AsyncResult<>(fetcher);
            io.reactivex.rxjava3.core.Scheduler scheduler = SchedulerPool.io;
            AsyncResult scheduled = single.runOn(scheduler).deliverOn(scheduler);

            ListUpdater onSuccess = new ListUpdater(4, holder);
            ErrorConsumer onError = new ErrorConsumer(15);

            io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver observer =
                    new io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver<>(onSuccess, onError);
            scheduled.subscribe(observer);
            // Kept in holder so onDestroy can dispose it.
            holder.userDisposable = observer;
        }
        disposables = holder;

        // When webViewEvents delivers 1 or 2 and App has no WebView holder, App starts one. With
        // ConfigRequest.mode 1, a wait dialog tagged tagWait is shown or reused and handed to
        // WebViewStarter.
        VipStateHolder.webViewEvents.observe(this, new Observer() {
            @Override
            public final void onChanged(Object newWebView) {
                Integer webViewState = (Integer) newWebView;
                if ((webViewState.intValue() == 1 || webViewState.intValue() == 2)
                        && App.instance.webViewHolder == null) {
                    int mode = by.renrevex.tuber.network.ConfigRequest.mode;
                    DialogFragment wait = null;
                    if (mode == 1) {
                        MainActivity activity = MainActivity.this;
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        // Reusing the tagged dialog keeps repeated events from stacking dialogs. A
                        // new one is skipped once state is saved or while a missingWebViewProvider
                        // fragment exists, and in that case wait stays null.
                        Fragment alreadyCreated = fragmentManager.findFragmentByTag("tagWait");
                        if (alreadyCreated instanceof DialogFragment) {
                            wait = (DialogFragment) alreadyCreated;
                        } else if (!fragmentManager.isStateSaved()
                                && !activity.isFragmentStateSaved
                                && fragmentManager.findFragmentByTag("missingWebViewProvider") == null) {
                            wait = new DialogPlsWait();
                            wait.show(fragmentManager, "tagWait");
                        }
                    }
                    KiwiStreamExtractor.log("StateAdapter MainActivity() startWebView");
                    App.instance.startWebView(2, new WebViewStarter(MainActivity.this, wait), false, false);
                }
            }
        });

        // Stats events go to ConsumerAdapter with the default error handler, and the subscription
        // is kept in stateDisposable for onDestroy.
        EventStream statsEvents = VipStateHolder.statsEvents;
        ConsumerAdapter onStats = new ConsumerAdapter(3, this);
        RxDefaults.ErrorHandler errorHandler = RxDefaults.ERROR_HANDLER;
        stateDisposable = statsEvents.subscribe(onStats, errorHandler);

        LayoutUtils.applyInsets(contentBinding.headerLayout);

        // Only when the value is 5: the logger reports saved-state sizes for all fragments, nested
        // ones included, because of the true flag.
        if (preferences.getInt("key_debug_fragment_listener", 0) == 5)
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true);

        // Restored here and written back in onStop.
        KiwiStreamExtractor.catched360pCount = preferences.getInt("key_was_catched_360p", 0);

        FrameLayout frameLayout = binding.container;

        PotRequester requester = new PotRequester();

        // PotManager starts at most once and only when potMode is nonzero. Its task is posted to
        // the container, so it runs from the view's message queue after onCreate returns.
        PotManager manager = new PotManager(frameLayout, requester);
        if (!manager.started && by.renrevex.tuber.network.ConfigRequest.potMode != 0) {
            manager.started = true;
            manager.container.post(manager.startTask);
        }

        // Value 1 triggers onAppReady only once per process, guarded by the static asyncInitDone.
        VipStateHolder.adEvents.observe(this, new Observer() {
            @Override
            public final void onChanged(Object newAdEvent) {
                if (!asyncInitDone && ((Integer) newAdEvent).intValue() == 1) {
                    asyncInitDone = true;
                    AppLifecycleHelper.onAppReady(selfActivity);
                }
            }
        });
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The search bar frame is hidden unless SearchFragment fills the main holder. With
        // MainFragment shown, toolbar navigation clicks go to a NavClickListener.
        if (!(getSupportFragmentManager()
                .findFragmentById(R.id.fragment_holder) instanceof SearchFragment)) {
            ((_srt_Frame) contentBinding.searchBar.frame).setVisibility(View.GONE);
        }

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(false);
        }

        if (getSupportActionBar() != null && getSupportFragmentManager()
                .findFragmentById(R.id.fragment_holder) instanceof MainFragment) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            contentBinding.toolbar.setNavigationOnClickListener(new NavClickListener(5, this));
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        // The stats subscription and insets helper are released before super.onDestroy; the rest
        // runs after it.
        if (stateDisposable != null) {
            Disposer.dispose(stateDisposable);
        }
        if (insetsHelper != null) {
            insetsHelper.active = false;
            insetsHelper.detach();
            ViewCompat.setOnApplyWindowInsetsListener(insetsHelper.view, null);
            insetsHelper = null;
        }

        super.onDestroy();

        // The session monitor task is cancelled and the field cleared, also on a configuration
        // change, since the task holds this instance and the next one starts its own.
        SessionMonitorBase monitor = sessionChecker;
        if (monitor != null) {
            monitor.task.cancel();
            sessionChecker = null;
        }

        // Recorded for the next onCreate. The block below runs only on a real finish, not on a
        // configuration change.
        changingConfigurations = isChangingConfigurations();
        if (!isChangingConfigurations()) {

            SessionTracker.update();


            SharedPreferences prefs = getSharedPreferences(
                    getPackageName() + "_preferences", Context.MODE_PRIVATE);
            // When the boolean preference named by that resource is true (default true), speed and
            // volume are stored as 1.0 and mute as false. Math.round(100.0) / 100F yields 1.0.
            if (prefs.getBoolean(getString(R.string.playback_reset_on_exit_key), true)) {
                float speed = Math.round(100.0) / 100F;
                float volume = Math.round(100.0) / 100F;
                boolean mute = false;
                prefs.edit()
                        .putFloat(getString(R.string.playback_speed_key), speed)
                        .putFloat(getString(R.string.playback_volume_key), volume)
                        .putBoolean(getString(R.string.playback_mute_key), mute)
                        .apply();
            }

            // Every non-null shared ad cancelable is cancelled; null entries are skipped.
            ArrayList cancelables = AdsHolder.cancelables;
            if (cancelables != null) {
                for (CancelableItem cancelable : (ArrayList<CancelableItem>) cancelables) {
                    if (cancelable != null) cancelable.cancel();
                }
            }

            // A Closed event is handed to mainEvents only when mainEvents.getValue() does not already
            // return one.
            if (!(VipStateHolder.mainEvents.getValue() instanceof MainEvent.Closed)) {
                VipStateHolder.mainEvents.postValue(new MainEvent.Closed());
            }
        }

        if (subscriptionHolder != null && subscriptionHolder.disposable != null) {
            Disposer.dispose(subscriptionHolder.disposable);
            subscriptionHolder.disposable = null;
        }

        // actionReceiver is set only when onContentViewBound registered it, so only that case is
        // unregistered.
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }

        // Any pending login load is disposed.
        LoginSessionLoader loader = sessionLoader;
        if (loader != null && loader.disposable != null) {
            Disposer.dispose(loader.disposable);
        }

        if (disposables != null) {
            if (disposables.userDisposable != null) {
                Disposer.dispose(disposables.userDisposable);
            }
            if (disposables.extraDisposable != null) {
                Disposer.dispose(disposables.extraDisposable);
            }
        }

        if (uiHelper != null) {
            uiHelper.release();
        }

        if (adsController != null) {
            adsController.onDestroy();
        }
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // While the player sheet is neither hidden nor collapsed, key presses go to the player
        // fragment first. If it does not consume the key, default handling runs.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_player_holder);
        if (fragment instanceof PlayerKeyHandler) {
            int bottomSheetState = BottomSheetBehavior.from(binding.bottomSheet).getState();
            if (bottomSheetState != BottomSheetBehavior.STATE_HIDDEN
                    && bottomSheetState != BottomSheetBehavior.STATE_COLLAPSED) {
                return ((PlayerKeyHandler) fragment).handleKey(keyCode) || super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        // A plain launcher MAIN intent without any of the three open extras is ignored, so the
        // current screens stay. Passing it on would reach handleIntent's fallback, which opens
        // home.
        boolean isLauncherIntent = intent != null && intent.hasCategory(
                Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(
                intent.getAction());
        boolean isIntentInvalid = isLauncherIntent
                && (!intent.hasExtra("key_open_search")
                && !intent.hasExtra("key_open_videopage")
                && !intent.hasExtra("key_open_setting"));
        if (isIntentInvalid) return;
        super.onNewIntent(intent);
        // The new intent replaces getIntent() before routing, so the extra removals in
        // handleIntent apply to it.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // For action_clear, home opens when no search_fragment_tag entry can be popped.
        if (item.getItemId() == R.id.action_clear) {
            if (!getSupportFragmentManager().popBackStackImmediate("search_fragment_tag", 0)) {
                FragmentNavigator.openHome(getSupportFragmentManager());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cleared first, so maybeShowAd stops at once.
        isResumed = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String js = JsCache.js;
        // The JS cache is saved only when non-empty, so an empty cache never overwrites the stored
        // copy.
        if (js != null && !js.isEmpty()) {
            prefs.edit().putString("key_save_js", JsCache.js).apply();
        }
        ArrayList userCounters = KiwiStreamExtractor.counters;
        try {
            SharedPreferences.Editor editor = prefs.edit();
            // Key suffixes come from preferences with fixed defaults. Example with the defaults:
            // counter key k writes k_numOfOpen_01550184, k_numOfErrorCatched_01550184 and
            // k_numOfErrorCatched_0155ErrorCatchedKey_0184.
            String openFieldStart = prefs.getString("key_num_of_open", "_numOfOpen_0155");
            String fieldEnd = "0184";
            String openField = openFieldStart + fieldEnd;
            String errorFieldStart = prefs.getString("key_num_of_error_catched", "_numOfErrorCatched_0155");
            String errorField = errorFieldStart + fieldEnd;
            String errorKeyFieldStart = prefs.getString("key_num_of_error_catched", "_numOfErrorCatched_0155");
            String errorKeyField = errorKeyFieldStart + "ErrorCatchedKey_0184";
            // Iterates over a copy of the shared counters list, so later changes to that list do
            // not disturb the loop.
            for (KiwiStreamExtractor.Counter item
                    : new ArrayList<KiwiStreamExtractor.Counter>(userCounters)) {
                String keyOpen = item.getKey() + openField;
                editor.putInt(keyOpen, item.getOpenCount());

                String keyError = item.getKey() + errorField;
                editor.putInt(keyError, item.getErrorCount());

                String keyErrorKey = item.getKey() + errorKeyField;
                editor.putInt(keyErrorKey, item.getErrorKeyCount());
            }
            // All counters are written in one apply. Any exception only prints its stack trace.
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // Set after super.onPostResume, when the fragments have resumed as well.
        isResumed = true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A cancelled request (no results) or a single denied permission cancels every follow-up
        // action.
        if (grantResults.length == 0) return;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) return;
        }

        // 777 opens the start page. 778 shows the download dialog of a VideoDetailFragment in the
        // player holder. 128873 retries the notification service.
        switch (requestCode) {
            case 777:
                FragmentNavigator.openStartPage(this);
                break;
            case 778:
                Fragment playerHolder = getSupportFragmentManager().findFragmentById(R.id.fragment_player_holder);
                if (playerHolder instanceof VideoDetailFragment) {
                    VideoDetailFragment detailFragment = (VideoDetailFragment) playerHolder;
                    detailFragment.showDownloadDialog();
                }
                break;
            case 128873:
                startNotificationService();
                break;
        }
    }

    @Override
    public final void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String notificationCount;
        // Restores the badge text saved in onSaveInstanceState, as both tag and visible text.
        // Skipped while binding is null.
        if (savedInstanceState.containsKey("notificationCountBundleKey")) {
            notificationCount = savedInstanceState.getString("notificationCountBundleKey");
            if (binding != null) {
                binding.content.notificationCount.setTag(notificationCount);
                binding.content.notificationCount.setText(notificationCount);
                binding.content.notificationCount.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onResume() {
        long now = System.currentTimeMillis();
        // Works in ms of process lifetime: 72 hours is 259,200,000 ms. The first resume after
        // process start only stamps the time.
        if (lastPromoCheckTime == 0) {
            lastPromoCheckTime = now;
        } else if (now - lastPromoCheckTime >= 72 * 3600000L) { // check every 72 hours
            lastPromoCheckTime = now;
            VisitorState.reset();
        }

        ActivityInitializer.init(this);
        String locale = ActivityInitializer.resolveLocale(getApplicationContext());
        ActivityInitializer.applyLocale(locale);
        super.onResume();

        SharedPreferences sHolder = getSharedPreferences(
                getPackageName() + "_preferences", Context.MODE_PRIVATE);

        // A session monitor starts when run-session is on and the user has not paid. Because
        // sessionChecker must be null, at most one starts per instance.
        if (sHolder.getBoolean(context.getString(R.string.run_session_new_key), false)
                && !sHolder.getBoolean(getString(R.string.extra_paid), false)
                && sessionChecker == null) {
            EmptyLogCallback logCallback = new EmptyLogCallback();
            sessionChecker = new SessionMonitor(this, logCallback);
            sessionChecker.start();
        }

        try {
            // A service without info throws here, and the error is reported instead of being
            // fatal.
            Objects.requireNonNull(ServiceRegistry.getService(AppInitializer.getServiceId(this)).name);
        } catch (Exception e) {
            ErrorActivity.reportError(this, new ErrorInfo(e, UserAction.UI_ERROR, "Setting up service toggle"));
        }

        // Each one-shot flag is cleared before acting, so the theme is reapplied, or the task
        // restarted, only once per setting.
        if (sHolder.getBoolean("key_theme_change", false)) {
            sHolder.edit().putBoolean("key_theme_change", false).apply();
            ThemeHelper.applyTheme(this);
        }

        if (sHolder.getBoolean("key_main_page_change", false)) {
            sHolder.edit().putBoolean("key_main_page_change", false).apply();
            // NEW_TASK with CLEAR_TASK replaces the whole task with a fresh MainActivity.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        AppLifecycleHelper.saveState(this);
        // The tag holds the badge text. Only a set tag is saved, so a cleared badge stays cleared
        // after restore.
        if (binding != null && binding.content.notificationCount.getTag() != null) {
            savedInstanceState.putString("notificationCountBundleKey",
                    (String) binding.content.notificationCount.getTag());
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Persists the 360p counter that onContentViewBound reloads.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putInt("key_was_catched_360p", KiwiStreamExtractor.catched360pCount).apply();
    }
}

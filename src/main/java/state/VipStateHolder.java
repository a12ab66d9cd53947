/*
 * The app's shared live state: one LiveData per stream that the screens post to and observe.
 */
package state;

import androidx.lifecycle.MutableLiveData;

import events.EventStream;

public final class VipStateHolder {
    public static final MutableLiveData<UserState> userState = new MutableLiveData<>();
    /** True asks MainActivity to forget the stored login. */
    public static final MutableLiveData<Boolean> logoutEvents = new MutableLiveData<>();
    /** The result of a LoginSessionLoader run. */
    public static final MutableLiveData<UserState> loginState = new MutableLiveData<>();
    /** True when the device went online, false when it went offline. */
    public static final MutableLiveData<Boolean> networkEvents = new MutableLiveData<>();
    /** 1 asks for the rating dialog. */
    public static final MutableLiveData<Integer> reviewEvents = new MutableLiveData<>();
    /** How many videos were opened in this session; the ad gate counts them. */
    public static final MutableLiveData<Integer> pageEvents = new MutableLiveData<>();
    /** A BottomSheetBehavior state for the player sheet. */
    public static final MutableLiveData<Integer> playbackEvents = new MutableLiveData<>();
    /** An ActivityInfo screen orientation for MainActivity. */
    public static final MutableLiveData<Integer> orientationEvents = new MutableLiveData<>();
    /** 1 hides the app bar (full screen), 0 shows it. */
    public static final MutableLiveData<Integer> layoutEvents = new MutableLiveData<>();
    /** A play queue that was started; MainActivity makes room for the player. */
    public static final MutableLiveData<Object> queueEvents = new MutableLiveData<>();
    /** Whether ads are shown, and under which gates. */
    public static final MutableLiveData<AdsState> playerEvents = new MutableLiveData<>();
    public static final MutableLiveData<MainEvent> mainEvents = new MutableLiveData<>();
    public static final MutableLiveData<ExitEvent> exitEvents = new MutableLiveData<>();
    /** 1 when a VIP reward was granted, then back to 0. */
    public static final MutableLiveData<Integer> vipCounter = new MutableLiveData<>(0);
    /** 1 or 2 asks for the WebView to be started. */
    public static final MutableLiveData<Integer> webViewEvents = new MutableLiveData<>();
    /** 1 once the app's start-up work may run. */
    public static final MutableLiveData<Integer> adEvents = new MutableLiveData<>();
    public static final EventStream<String> statsEvents = new EventStream<>();
    /** Any value scrolls the home feed back to its top. */
    public static final MutableLiveData<Integer> scrollState = new MutableLiveData<>();
    /** A ReloadSignal asking the home feed to load again. */
    public static final MutableLiveData<ReloadSignal> readyState = new MutableLiveData<>();
    /** The related items of the last home load that brought more than five. */
    public static final MutableLiveData<java.util.List<services.InfoItem>> relatedItems = new MutableLiveData<>();
    /** How many home loads have finished. */
    public static final MutableLiveData<Integer> loadCount = new MutableLiveData<>();
    /** The VIP quest dialog's progress, as an events.Event holding the watched-ad count. */
    public static final MutableLiveData<events.Event> questProgress = new MutableLiveData<>();
    /** 1 once a home load finished online with the 403 fixes on. */
    public static final MutableLiveData<Integer> referrerState = new MutableLiveData<>();

    /** The account screen's sign-in state. */
    public static final MutableLiveData<AuthEvent> state = new MutableLiveData<>();
    /** The VIP status reported by the app's server; nothing is VIP until it says so. */
    public static final MutableLiveData<vip.VipState> vipState = new MutableLiveData<>();
    /** The player's texts for its settings screen (PlayerSettingsFragment follows them). */
    public static final MutableLiveData<vip.VipState> playerSettingsState = new MutableLiveData<>();
    /** 1 once the app was shared for a week of VIP. */
    public static final MutableLiveData<Integer> shareState = new MutableLiveData<>();
    /** True once the rating dialog was shown. */
    public static final MutableLiveData<Boolean> rateDialogShown = new MutableLiveData<>();
    /** An event holding true after a five-star rating. */
    public static final MutableLiveData<events.Event> fiveStarRated = new MutableLiveData<>();

    /** Repeat and shuffle changes of the player, which the play queue screen follows. */
    public static final MutableLiveData<holders.PlayerEvent> queuePlayerEvents = new MutableLiveData<>();

    /** True asks the history screen for its dialog that stops or starts saving history. */
    public static final MutableLiveData<Boolean> stateBus = new MutableLiveData<>();

    private VipStateHolder() {
    }

    public static MutableLiveData<holders.PlayerEvent> getPlayerEvents() {
        return queuePlayerEvents;
    }

    /** An account is signed in (userState holds LoggedIn). */
    public static boolean isLoggedIn(final android.content.Context context) {
        return userState.getValue() instanceof UserState.LoggedIn;
    }

    /** VIP was granted (key_vip_share 1) and its time (key_vip_share_time) has not run out. */
    public static boolean isVip(final android.content.Context context) {
        final android.content.SharedPreferences prefs =
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("key_vip_share", 0) == 1
                && prefs.getLong("key_vip_share_time", 0) > System.currentTimeMillis();
    }
}

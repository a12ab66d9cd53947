/*
 * Builds the account screen: it inflates a layout, checks that every required view exists, wires
 * the toolbar, an optional VIP privacy button and two policy links, and fills a RecyclerView with
 * account menu entries. The VIP state in VipStateHolder.state drives the rest. A Loading state
 * starts a LoginSessionLoader. A LoggedIn state places an AccFragment in the settings container,
 * and any other state shows the main fragment or hides that container. populateMenuItems and
 * setupRecyclerView share the menuItems list, so the list must be filled before the adapter is
 * built. Static helpers and nested listener classes handle the review flow, sharing and rating.
 */
package by.renrevex.tuber;

import helpers.ActivityInitializer;
import helpers.ActivityThemeHelper;
import helpers.FragmentNavigator;
import helpers.LayoutUtils;
import helpers.LoginSessionLoader;
import helpers.NetworkStatus;
import helpers.SettingsManager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bindings.ToolbarLayoutBinding;
import databinding.AccountActivityBinding;
import by.renrevex.tuber.local.DialogShareVip;
import by.renrevex.tuber.local.account.AccFragment;
import by.renrevex.tuber.util.DialogRate;
import by.renrevex.tuber.util.DialogWriteFeedback;
import by.renrevex.tuber.views.widget._srt_Linear;
import viewbinding.ViewBinder;
import state.AuthEvent;
import state.VipStateHolder;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;

public class AccountActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    /** How many times the rate dialog was opened from the menu. */
    public static int counter;


    public SettingsManager settingsManager;
    public RecyclerView recyclerView;
    /**
     * Entries shown in the menu; populateMenuItems appends to this list and setupRecyclerView
     * gives this same list object to each new adapter.
     */
    public final ArrayList<accountmenu.MenuItem> menuItems = new ArrayList<>();
    /**
     * Both activity and hostActivity refer to this instance; the lambdas and the anonymous
     * Observer below read them instead of this.
     */
    public final AccountActivity activity = this;
    /**
     * Title of the feedback menu entry; onCreate chooses it before populateMenuItems first reads
     * it, and until then it is an empty string.
     */
    public String feedbackTitle = "";
    public final AccountActivity hostActivity = this;
    /**
     * Set only when a Loading VIP state arrives; onDestroy disposes its subscription if one
     * exists.
     */
    public LoginSessionLoader presenter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Both helpers run before super.onCreate, since an Android theme must be in place before
        // the activity's creation step.
        ActivityInitializer.init(this);
        ActivityThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        final View rootView = getLayoutInflater().inflate(R.layout.account_activity, null, false);
        final ConstraintLayout root = (ConstraintLayout) rootView;
        // missingId always holds the id being checked, so when a lookup fails and the block is
        // left, the error after the block names exactly that view.
        int missingId = R.id.constraint_layout;
        missingView:
        {
            // Only presence is checked for this view and the recycler view; neither reference is
            // kept here.
            if ((ConstraintLayout) ViewBinder.findChildViewById(missingId, rootView) == null) {
                break missingView;
            }
            missingId = R.id.scroll_view;
            final NestedScrollView scrollView = (NestedScrollView) ViewBinder.findChildViewById(missingId, rootView);
            if (scrollView == null) {
                break missingView;
            }
            missingId = R.id.policyview;
            final TextView policyView = (TextView) ViewBinder.findChildViewById(missingId, rootView);
            if (policyView == null) {
                break missingView;
            }
            missingId = R.id.vip_button;
            final TextView vipButton = (TextView) ViewBinder.findChildViewById(missingId, rootView);
            if (vipButton == null) {
                break missingView;
            }
            missingId = R.id.settings;
            final FragmentContainerView settingsContainer =
                    (FragmentContainerView) ViewBinder.findChildViewById(missingId, rootView);
            if (settingsContainer == null) {
                break missingView;
            }
            missingId = R.id.recycler_view;
            if ((RecyclerView) ViewBinder.findChildViewById(missingId, rootView) == null) {
                break missingView;
            }
            missingId = R.id.toolbar_layout;
            final View toolbarView = ViewBinder.findChildViewById(missingId, rootView);
            if (toolbarView == null) {
                break missingView;
            }
            // The toolbar binding is built only after its root view is known to exist.
            final ToolbarLayoutBinding toolbarLayout = ToolbarLayoutBinding.bind(toolbarView);
            missingId = R.id.divider;
            final View divider = ViewBinder.findChildViewById(missingId, rootView);
            if (divider == null) {
                break missingView;
            }
            missingId = R.id.terms;
            final TextView terms = (TextView) ViewBinder.findChildViewById(missingId, rootView);
            if (terms == null) {
                break missingView;
            }
            missingId = R.id.versionsymbols;
            final TextView versionSymbols = (TextView) ViewBinder.findChildViewById(missingId, rootView);
            if (versionSymbols == null) {
                break missingView;
            }
            // All checked views go into one binding, which the observer below keeps using after
            // onCreate returns.
            final AccountActivityBinding binding = new AccountActivityBinding(root, scrollView, policyView, vipButton, settingsContainer,
                    toolbarLayout, divider, terms, versionSymbols);
            // Content is set only once every required view has been found; on any failure the
            // screen gets no content and an exception is thrown instead.
            setContentView(root);
            final Toolbar toolbar = (Toolbar) toolbarLayout.toolbar;
            setSupportActionBar(toolbar);
            final Context applicationContext = getApplicationContext();
            // SettingsManager.instance is created lazily from the application context and then
            // shared; an existing instance is reused as is.
            if (SettingsManager.instance == null) {
                SettingsManager.instance = new SettingsManager(applicationContext);
            }
            settingsManager = SettingsManager.instance;
            // The recycler view is looked up again from the attached content, since the earlier
            // check kept no reference to it.
            recyclerView = findViewById(R.id.recycler_view);
            String versionText = getString(R.string.app_version);
            // The label is the localized app_version text followed by a space and a fixed version
            // suffix.
            versionText = versionText + " 0.2.0.5";
            versionSymbols.setText(versionText);
            LayoutUtils.applyInsets((_srt_Linear) toolbarLayout.contentLayout);
            LayoutUtils.applySystemBarInsets(scrollView);
            // The VIP button is shown and wired only when getVipLevel returns 3; for any other
            // level it is hidden and gets no click listener.
            if (settingsManager.vipInfo.getVipLevel() == 3) {
                vipButton.setVisibility(View.VISIBLE);
                final View.OnClickListener buttonClick = v -> {
                    // Opens the privacy options form of the consent SDK
                    final PrivacyFormDismissListener dismissListener = new PrivacyFormDismissListener();
                    UserMessagingPlatform.showPrivacyOptionsForm(hostActivity, dismissListener);
                };
                vipButton.setOnClickListener(buttonClick);
            } else {
                vipButton.setVisibility(View.GONE);
            }
            // The action bar exists only after setSupportActionBar above; when present it gets the
            // up arrow, the account title and a navigation listener created with index 0.
            final var actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(getResources().getString(R.string.account));
                actionBar.setDisplayShowHomeEnabled(true);
                toolbar.setNavigationOnClickListener(new NavigationClickListener(0, this));
            }
            final var sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Example: online with key_feedback_title absent (read as 1) gives the feedback title;
            // offline, or any other stored value, gives the suggest-idea title.
            if (NetworkStatus.isAvailable(activity) && sharedPrefs.getInt("key_feedback_title", 1) == 1) {
                feedbackTitle = getString(R.string.feedback);
            } else {
                feedbackTitle = getString(R.string.suggest_idea);
            }
            // The Observer passed to observe with this activity rebuilds parts of the screen
            // for each sign-in state it receives.
            final androidx.lifecycle.MutableLiveData<AuthEvent> vipState = VipStateHolder.state;
            vipState.observe(this, new Observer<AuthEvent>() {
                @Override
                public void onChanged(AuthEvent state) {
                    // Loading disposes the earlier presenter's load, replaces presenter with a new
                    // LoginSessionLoader and calls load(). onDestroy disposes the latest one, and
                    // this branch changes neither the menu nor the adapter.
                    if (state instanceof AuthEvent.Loading) {
                        if (presenter != null && presenter.disposable != null) presenter.disposable.dispose();
                        presenter = new LoginSessionLoader(activity);
                        presenter.load();
                    } else {
                        // LoggedIn swaps an AccFragment into the settings container and rebuilds
                        // the menu from an empty list.
                        if (state instanceof AuthEvent.LoggedIn) {
                            final var transaction = FragmentNavigator.beginTransaction(getSupportFragmentManager());
                            transaction.replace(R.id.settings, new AccFragment(), null);
                            transaction.commitAllowingStateLoss();
                            // The container may have been hidden while nobody was signed in.
                            binding.settings.setVisibility(View.VISIBLE);
                            menuItems.clear();
                            populateMenuItems();
                        } else {
                            // For any other state the menu is not cleared, so populateMenuItems
                            // returns early when the list already holds more than 4 entries.
                            if (NetworkStatus.isAvailable(activity)) {
                                showSignedOut();
                            } else {
                                binding.settings.setVisibility(View.GONE);
                            }
                            populateMenuItems();
                        }
                        // A fresh adapter is attached after every state other than Loading.
                        setupRecyclerView();
                    }
                }
            });
            // The current state is handled right away, so the screen has content before any
            // change reaches the observer. When it is null, instanceof fails and the
            // non-logged-in path runs.
            final AuthEvent state = vipState.getValue();
            if (state instanceof AuthEvent.LoggedIn) {
                final var transaction = FragmentNavigator.beginTransaction(getSupportFragmentManager());
                transaction.replace(R.id.settings, new AccFragment(), null);
                transaction.commitAllowingStateLoss();
                menuItems.clear();
                populateMenuItems();
            } else {
                // key_visitor18 defaults to false, in which case the settings container is hidden;
                // showSignedOut is then called in either case.
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("key_visitor18", false)) {
                    showSignedOut();
                } else {
                    settingsContainer.setVisibility(View.GONE);
                }
                showSignedOut();
                populateMenuItems();
            }
            // The menu list is filled in both branches above, so the first adapter built here
            // never starts empty.
            setupRecyclerView();
            // A five-star rating from the rate dialog goes on to the store's in-app review, once.
            VipStateHolder.fiveStarRated.observe(this, event -> {
                if (!event.hasBeenHandled) {
                    event.hasBeenHandled = true;
                    requestInAppReview(activity, activity);
                }
            });
            // Each of the two text views opens its own fixed web page through an ACTION_VIEW
            // intent.
            policyView.setOnClickListener(v -> {
                final var myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/index1.html"));
                startActivity(myIntent);
            });

            terms.setOnClickListener(v -> {
                final var myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/index.html"));
                startActivity(myIntent);
            });
            // Normal exit; the code after the block runs only when a required view was missing.
            return;
        }
        // Example: if R.id.terms is not found, missingId still equals R.id.terms and the message
        // ends with that resource's full name.
        final String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // presenter is null unless a Loading state was seen, and its disposable may also be null;
        // both are checked before disposing.
        if (presenter != null) {
            final io.reactivex.rxjava3.disposables.Disposable disposable = presenter.disposable;
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }


    /**
     * The signed-out account screen: the profile of an earlier sign-in leaves the settings
     * container. (FragmentNavigator.showMainFragment fills the main screen's holder, which this
     * screen does not have.)
     */
    public final void showSignedOut() {
        final androidx.fragment.app.Fragment profile = getSupportFragmentManager().findFragmentById(R.id.settings);
        if (profile != null) {
            getSupportFragmentManager().beginTransaction().remove(profile).commitAllowingStateLoss();
        }
    }

    /**
     * Appends the account entries in a fixed order: settings, rate (optional), share, the social
     * page, feedback, updates, one of subscription or stop-ads, download and safe mode. This gives
     * 8 or 9 entries.
     */
    public final void populateMenuItems() {
        // Guards against duplicates. One call adds at least 8 entries, so a list with more than 4
        // is already filled; callers clear the list first when they want it rebuilt.
        if (menuItems.size() > 4) {
            return;
        }
        final var menuSettingsItem = new accountmenu.MenuItem();
        menuSettingsItem.title = getString(R.string.settings);
        menuSettingsItem.iconRes = R.drawable.ic_settings_white_24dp;
        menuSettingsItem.id = accountmenu.MenuItem.ItemId.ITEM_ID_SETTINGS;
        menuSettingsItem.group = accountmenu.MenuItem.Group.ACCOUNT;
        menuItems.add(menuSettingsItem);

        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The rate entry is left out only when key_show_rate_in_menu is stored as 0; a missing key
        // reads as 1.
        final boolean showRateInMenu = sharedPrefs.getInt("key_show_rate_in_menu", 1) != 0;
        if (showRateInMenu) {
            final var menuRateItem = new accountmenu.MenuItem();
            menuRateItem.title = getString(R.string.rate_app);
            menuRateItem.iconRes = R.drawable.ic_star_border_black_24dp;
            menuRateItem.id = accountmenu.MenuItem.ItemId.ITEM_ID_STAR;
            menuRateItem.group = accountmenu.MenuItem.Group.ACCOUNT;
            menuItems.add(menuRateItem);
        }

        final var menuAppShareItem = new accountmenu.MenuItem();
        menuAppShareItem.title = getString(R.string.shareapplication);
        menuAppShareItem.iconRes = R.drawable.ic_share_black_24dp;
        menuAppShareItem.id = accountmenu.MenuItem.ItemId.ITEM_ID_SHARE;
        menuAppShareItem.group = accountmenu.MenuItem.Group.ACCOUNT;
        menuItems.add(menuAppShareItem);

        final var menuFacebookItem = new accountmenu.MenuItem();
        menuFacebookItem.title = getString(R.string.facebook);
        menuFacebookItem.iconRes = R.drawable.facebook;
        menuFacebookItem.id = accountmenu.MenuItem.ItemId.ITEM_ID_FACEBOOK;
        menuFacebookItem.group = accountmenu.MenuItem.Group.ACCOUNT;
        menuItems.add(menuFacebookItem);

        final var menuFeedbackItem = new accountmenu.MenuItem();
        // Uses the title chosen in onCreate from connectivity and key_feedback_title.
        menuFeedbackItem.title = feedbackTitle;
        menuFeedbackItem.iconRes = R.drawable.ic_create_black_24dp;
        menuFeedbackItem.id = accountmenu.MenuItem.ItemId.ITEM_ID_FEEDBACK;
        menuFeedbackItem.group = accountmenu.MenuItem.Group.ACCOUNT;
        menuItems.add(menuFeedbackItem);

        final var menuUpdateItem = new accountmenu.MenuItem();
        menuUpdateItem.title = getString(R.string.check_for_updates);
        menuUpdateItem.iconRes = R.drawable.ic_file_download_white_24dp;
        menuUpdateItem.id = accountmenu.MenuItem.ItemId.ITEM_ID_UPDATE;
        menuUpdateItem.group = accountmenu.MenuItem.Group.ACCOUNT;
        menuItems.add(menuUpdateItem);

        final var sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Exactly one of the two entries below is added: the subscription entry when key_load_ads
        // is true, otherwise (also when unset) the stop-ads entry.
        final boolean usePaid = sharedPreferences.getBoolean(getString(R.string.key_load_ads), false);
        if (usePaid) {
            final var menuSubscriptionItem = new accountmenu.MenuItem();
            menuSubscriptionItem.title = getString(R.string.paid_subscription);
            menuSubscriptionItem.iconRes = R.drawable.ic_supervisor_account_black_24dp;
            menuSubscriptionItem.id = accountmenu.MenuItem.ItemId.ITEM_ID_VIP_ADS_PAID;
            menuSubscriptionItem.group = accountmenu.MenuItem.Group.ACCOUNT;
            menuItems.add(menuSubscriptionItem);
        } else {
            final var menuStopAdItem = new accountmenu.MenuItem();
            menuStopAdItem.title = getString(R.string.stop_watching_ads);
            menuStopAdItem.iconRes = R.drawable.ic_privacy_tip_white_24dp;
            menuStopAdItem.id = accountmenu.MenuItem.ItemId.ITEM_ID_STOPAD;
            menuStopAdItem.group = accountmenu.MenuItem.Group.ACCOUNT;
            menuItems.add(menuStopAdItem);
        }

        final var menuDownloadItem = new accountmenu.MenuItem();
        menuDownloadItem.title = getString(R.string.download);
        menuDownloadItem.iconRes = R.drawable.ic_file_download;
        menuDownloadItem.id = accountmenu.MenuItem.ItemId.DOWNLOAD;
        menuDownloadItem.group = accountmenu.MenuItem.Group.ACCOUNT;
        menuItems.add(menuDownloadItem);

        final var menuSafeModeItem = new accountmenu.MenuItem();
        menuSafeModeItem.title = getString(R.string.safe_mode);
        menuSafeModeItem.iconRes = R.drawable.ic_refresh_white_24dp;
        menuSafeModeItem.id = accountmenu.MenuItem.ItemId.ITEM_ID_SAFETY;
        menuSafeModeItem.group = accountmenu.MenuItem.Group.ACCOUNT;
        menuItems.add(menuSafeModeItem);
    }

    /**
     * Builds a new MenuAdapter on each call and gives it the same menuItems list and an
     * ItemListener(3, this) before attaching it.
     */
    public final void setupRecyclerView() {
        final var menuAdapter = new accountmenu.MenuAdapter();
        final var onItemClickListener = new clicks.ItemListener(3, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter.items = menuItems;
        menuAdapter.itemListener = onItemClickListener;
        recyclerView.setAdapter(menuAdapter);
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is there.
     */
    public static void openUpdate(final Context context, final FragmentActivity activity) {
        final String page = "details?id=" + context.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/" + page)));
        }
    }

    /**
     * Shows a thank-you toast and stops when activity is null, and an error toast when the store
     * package is not installed. Otherwise it asks a ReviewClient for a flow and attaches listeners
     * to the pending task.
     */
    public static void requestInAppReview(final Context context, final Activity activity) {
        final var appContext = context.getApplicationContext();
        if (activity == null) {
            // The review flow can't be started without an activity
            Toast toast = Toast.makeText(appContext, R.string.thank_you, Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        try {
            // Only a NameNotFoundException from this lookup counts as a missing store; the
            // returned package info is not used.
            context.getPackageManager()
                    .getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Toast toast = Toast.makeText(appContext, R.string.error_no_play_services,
                    Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        try {
            // LaunchReviewListener is registered on TaskExecutor.mainThread, and
            // ReviewCompleteListener is added separately as a complete listener.
            final ReviewManager manager = ReviewManagerFactory.create(appContext);
            final com.google.android.gms.tasks.Task<com.google.android.play.core.review.ReviewInfo> request =
                    manager.requestReviewFlow();
            final reviewflow.LaunchReviewListener launchListener =
                    new reviewflow.LaunchReviewListener(appContext, manager, activity);
            request.addOnSuccessListener(TaskExecutors.MAIN_THREAD, launchListener);
            request.addOnCompleteListener(new ReviewCompleteListener(appContext));
        } catch (Throwable th) {
            th.printStackTrace();
            Toast toast = Toast.makeText(appContext, R.string.general_error, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Records in preferences that the VIP offer was shared, and hides the viral item by setting
     * key_show_viral_item to 0.
     */
    public static final class ShareVipListener implements DialogShareVip.ShareVipListener {
        public final AccountActivity activity;

        public ShareVipListener(final AccountActivity activity) {
            this.activity = activity;
        }
        @Override
        public final void onShared() {
            final SharedPreferences sharedPrefs =
                    PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
            // Each put goes through its own editor and apply call, so the three values are written
            // as separate edits.
            sharedPrefs.edit().putInt("key_vip_share", 1).apply();
            sharedPrefs.edit().putInt("key_show_viral_item", 0).apply();
            // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, so the stored time is one week after the
            // moment of sharing.
            final long oneWeek = 7L * 24 * 60 * 60 * 1_000;
            sharedPrefs.edit().putLong("key_vip_share_time",
                    System.currentTimeMillis() + oneWeek).apply();
        }
    }

    /**
     * Rating callbacks: a repeated dismiss does nothing, and a submitted rating leads to a
     * DialogWriteFeedback.
     */
    public static final class RateFeedbackListener implements DialogRate.RateListener {
        public final AccountActivity activity;

        public RateFeedbackListener(final AccountActivity activity) {
            this.activity = activity;
        }
        @Override
        public final void onRepeatedLogoTap() {
        }

        @Override
        public final void onRatingSubmitted() {
            // A DialogWriteFeedback built with 0 is shown with the activity's fragment manager and
            // the tag "tag".
            DialogWriteFeedback feedback = new DialogWriteFeedback(0);
            feedback.show(activity.getSupportFragmentManager(), "tag");
        }
    }
}

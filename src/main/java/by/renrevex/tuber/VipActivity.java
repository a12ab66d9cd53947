/*
 * Shows the user's VIP status. onCreate reads VipStateHolder.vipState and leaves at once unless it
 * holds a VipState.VipActive. It then inflates the layout and looks up every required view by ID,
 * failing with a NullPointerException that names the first one missing. The found views are
 * wrapped in ActivityVipBinding, and a request is sent that carries the device ID, package name
 * and defaultFlag. Finally it passes this activity and a VipObserver to the state holder and calls
 * showVipState, which fills the views from the state's level, isActive, daysLeft and inviteCode
 * and wires the back, share and copy buttons.
 */
package by.renrevex.tuber;

import helpers.ActivityInitializer;
import helpers.ActivityThemeHelper;
import helpers.ConfigChecker;
import helpers.LayoutUtils;
import helpers.PackageInfoHolder;

import vip.VipState;
import state.VipStateHolder;

import share.ShareHelper;
import viewbinding.ViewBinder;
import permissions.PermissionHelper;

import databinding.ActivityVipBinding;

import by.renrevex.tuber.network.DeviceIdProvider;
import by.renrevex.tuber.network.NetworkInit;
import by.renrevex.tuber.network.ConfigRequest;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import by.renrevex.tuber.views.widget._srt_ImageView;
import by.renrevex.tuber.views.widget._srt_Linear;
import by.renrevex.tuber.views.widget._srt_TextView;

public class VipActivity extends AppCompatActivity {
static {
    // defaultFlag is a static final assigned here rather than at its declaration; its only shown
    // use is the flag passed to PackageInfoHolder.
    defaultFlag = 0;
}
    /**
     * The anonymous listeners below use this reference because inside them "this" names the
     * listener, not the activity.
     */
    public final VipActivity activity=this;
    /**
     * Set in onCreate before showVipState runs, and read later by the copy button's listener.
     */
    public ClipboardManager clipboardManager;

    /**
     * Assigned in onCreate only when every looked-up view exists; showVipState reads its views
     * without null checks, so binding must be set before that call.
     */
    public ActivityVipBinding binding;
    public static final  int defaultFlag;

    /**
     * state.level picks the badge icon; any value outside 0 to 5 falls back to the level-0 icon.
     */
    public final void showVipState(VipState.VipActive state){
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.dropSubscriptionText.setText(Html.fromHtml(getString(R.string.drop_subscription)));
        // Odd levels also recolor the tier labels: 1 colors tierOneText, 3 adds tierTwoText, and 5
        // adds tierThreeText, while 2 and 4 change only the icon. Colors are only set here and
        // never restored, so a later call with a lower level would keep the earlier colors.
        switch (state.level){
            case 0:
                binding.vipIcon.setImageResource(R.drawable.nav_vip);
                break;
            case 1:
                binding.vipIcon.setImageResource(R.drawable.nav_vip_silver);
                binding.tierOneText.setTextColor(getResources().getColor(R.color.vip_main_background));
                break;
            case 2:
                binding.vipIcon.setImageResource(R.drawable.nav_vip_gold);
                break;
            case 3:
                binding.vipIcon.setImageResource(R.drawable.nav_vip_platinum);
                binding.tierTwoText.setTextColor(getResources().getColor(R.color.vip_main_background));
                binding.tierOneText.setTextColor(getResources().getColor(R.color.vip_main_background));
                break;
            case 4:
                binding.vipIcon.setImageResource(R.drawable.nav_vip_diamond);
                break;
            case 5:
                binding.vipIcon.setImageResource(R.drawable.nav_vip_ultimate);
                binding.tierOneText.setTextColor(getResources().getColor(R.color.vip_main_background));
                binding.tierTwoText.setTextColor(getResources().getColor(R.color.vip_main_background));
                binding.tierThreeText.setTextColor(getResources().getColor(R.color.vip_main_background));
                break;
            default:
                binding.vipIcon.setImageResource(R.drawable.nav_vip);
                break;
        }
        if(state.isActive) {

            binding.statusIcon.setImageResource(R.drawable.ic_expand_less_black_24dp);
            TextView expirationText = binding.expirationText;
            // More than 1000 days left gets a fixed string. Otherwise daysLeft is both the plural
            // quantity and the format argument, so 5 selects the plural form for 5 and fills in 5.
            if(state.daysLeft>1000)expirationText.setText(getString(R.string.very_long_expiry_date));
            else expirationText.setText(getResources().getQuantityString(R.plurals.subscriptionIsAlive, state.daysLeft,state.daysLeft));
            expirationText.setTextColor(getResources().getColor(R.color.vip_main_background));
        }
        else {
            // The expired branch sets its text from a resource and leaves the text color as it
            // was, unlike the active branch.
            binding.statusIcon.setImageResource(R.drawable.ic_expand_more_black_24dp);
            binding.expirationText.setText(R.string.subscription_expired);

        }
        // The invite code is appended after a space to the localized label.
        binding.inviteCodeText.setText(getString(R.string.your_invite_code)+" "+state.inviteCode);

        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.share(activity,null);
            }
        });
        binding.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only the raw invite code under the label "text", not the labelled line
                // shown on screen.
                ClipData clipData = ClipData.newPlainText("text",state.inviteCode);
                clipboardManager.setPrimaryClip(clipData);
            }
        });
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the views inflated below use it.
        setTheme(ActivityThemeHelper.resolveThemeId(this));
        ActivityInitializer.init(this);
        super.onCreate(savedInstanceState);
        androidx.lifecycle.MutableLiveData<VipState> stateData = VipStateHolder.vipState;
        VipState state = stateData.getValue();

        // instanceof is false for null, so an unset state also finishes the activity, and the
        // return keeps anything below from running.
        if(!(state instanceof VipState.VipActive)){
                finish();
                return;
        }
        // Inflated with no parent and without attaching; this root becomes the content view once
        // all lookups succeed.
        View root = getLayoutInflater().inflate(R.layout.activity_vip, null, false);
        int missingId;
        // Every required view is looked up in turn; the first missing one is reported below
        findViews: {
            // missingId is assigned before each lookup so that, at a break, it holds the ID that
            // failed. Some lookups are only tested for null and their views are not kept.
            missingId = R.id.button_share;
            Button shareButton = (Button) ViewBinder.findChildViewById(missingId, root);
            if (shareButton == null) break findViews;
            missingId = R.id.vip_card_top;
            if ((ConstraintLayout) ViewBinder.findChildViewById(missingId, root) == null) break findViews;
            missingId = R.id.vip_card_bottom;
            if ((ConstraintLayout) ViewBinder.findChildViewById(missingId, root) == null) break findViews;
            missingId = R.id.vip_back;
            _srt_ImageView backButton = (_srt_ImageView) ViewBinder.findChildViewById(missingId, root);
            if (backButton == null) break findViews;
            missingId = R.id.vip_row_status;
            if ((LinearLayoutCompat) ViewBinder.findChildViewById(missingId, root) == null) break findViews;
            missingId = R.id.vip_row_invite;
            if ((LinearLayoutCompat) ViewBinder.findChildViewById(missingId, root) == null) break findViews;
            missingId = R.id.vip_row_tiers;
            if ((LinearLayoutCompat) ViewBinder.findChildViewById(missingId, root) == null) break findViews;
            missingId = R.id.vip_row_drop;
            if ((LinearLayoutCompat) ViewBinder.findChildViewById(missingId, root) == null) break findViews;
            // The root itself serves as the content layout and fills two binding slots; the cast
            // assumes the inflated root is a _srt_Linear.
            _srt_Linear contentLayout = (_srt_Linear) root;
            missingId = R.id.vip_scroll;
            NestedScrollView scrollView = (NestedScrollView) ViewBinder.findChildViewById(missingId, root);
            if (scrollView == null) break findViews;
            missingId = R.id.vip_icon;
            _srt_ImageView vipIcon = (_srt_ImageView) ViewBinder.findChildViewById(missingId, root);
            if (vipIcon == null) break findViews;
            missingId = R.id.vip_tier_icon;
            if ((_srt_ImageView) ViewBinder.findChildViewById(missingId, root) == null) break findViews;
            missingId = R.id.vip_invite_icon;
            if ((_srt_ImageView) ViewBinder.findChildViewById(missingId, root) == null) break findViews;
            missingId = R.id.vip_copy;
            _srt_ImageView copyButton = (_srt_ImageView) ViewBinder.findChildViewById(missingId, root);
            if (copyButton == null) break findViews;
            missingId = R.id.vip_status_icon;
            _srt_ImageView statusIcon = (_srt_ImageView) ViewBinder.findChildViewById(missingId, root);
            if (statusIcon == null) break findViews;
            missingId = R.id.vip_title_text;
            if ((_srt_TextView) ViewBinder.findChildViewById(missingId, root) == null) break findViews;
            missingId = R.id.vip_status_label;
            if ((_srt_TextView) ViewBinder.findChildViewById(missingId, root) == null) break findViews;
            missingId = R.id.vip_invite_code;
            _srt_TextView inviteCodeText = (_srt_TextView) ViewBinder.findChildViewById(missingId, root);
            if (inviteCodeText == null) break findViews;
            missingId = R.id.vip_tiers_label;
            if ((_srt_TextView) ViewBinder.findChildViewById(missingId, root) == null) break findViews;
            missingId = R.id.vip_share_label;
            if ((_srt_TextView) ViewBinder.findChildViewById(missingId, root) == null) break findViews;
            missingId = R.id.vip_tier_one;
            _srt_TextView tierOneText = (_srt_TextView) ViewBinder.findChildViewById(missingId, root);
            if (tierOneText == null) break findViews;
            missingId = R.id.vip_tier_two;
            _srt_TextView tierTwoText = (_srt_TextView) ViewBinder.findChildViewById(missingId, root);
            if (tierTwoText == null) break findViews;
            missingId = R.id.vip_tier_three;
            _srt_TextView tierThreeText = (_srt_TextView) ViewBinder.findChildViewById(missingId, root);
            if (tierThreeText == null) break findViews;
            missingId = R.id.vip_drop_subscription;
            _srt_TextView dropSubscriptionText = (_srt_TextView) ViewBinder.findChildViewById(missingId, root);
            if (dropSubscriptionText == null) break findViews;
            missingId = R.id.vip_copy_label;
            if ((_srt_TextView) ViewBinder.findChildViewById(missingId, root) == null) break findViews;
            missingId = R.id.vip_expiration;
            _srt_TextView expirationText = (_srt_TextView) ViewBinder.findChildViewById(missingId, root);
            if (expirationText == null) break findViews;
            binding = new ActivityVipBinding(contentLayout, shareButton, backButton, contentLayout,
                    scrollView, vipIcon, copyButton, statusIcon, inviteCodeText,
                    tierOneText, tierTwoText, tierThreeText, dropSubscriptionText, expirationText);
            // The content view is the bound root, and layout adjustment then runs on the same
            // views held by binding.
            setContentView(contentLayout); LayoutUtils.applyInsets(binding.contentLayout);
            LayoutUtils.applySystemBarInsets(binding.scrollView);
            // Permissions are requested only when ConfigChecker reports the feature enabled.
            if(ConfigChecker.shouldCheckPermissions(this)) PermissionHelper.request(this);
            clipboardManager=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String deviceId = DeviceIdProvider.getDeviceId(this);
                String packageName = getPackageName();
                // defaultFlag is 0 here, fixed by the static block.
                PackageInfoHolder packageInfo = new PackageInfoHolder(deviceId, packageName, defaultFlag);
                // NetworkInit.init is called before the ConfigRequest is constructed and
                // sent.
                NetworkInit.init(this);
            ConfigRequest requestBuilder = new ConfigRequest(this);
            requestBuilder.url = "";
            requestBuilder.packageInfo = packageInfo;
            requestBuilder.send();

                   // stateData.observe receives this activity and a new VipObserver, then the state read
                   // earlier is shown straight away. The cast holds because non-VipActive states
                   // returned earlier.
                   stateData.observe(this,new VipObserver(this));
                   showVipState((VipState.VipActive) state);
            // Returning here means the code after the labeled block runs only when a lookup broke
            // out.
            return;
        }
        // getResourceName turns the numeric ID of the first absent view into its resource name for
        // the message.
        String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }
}

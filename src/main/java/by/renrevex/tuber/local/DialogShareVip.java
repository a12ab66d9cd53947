/*
 * Builds a dialog with three share destinations and records that the user has shared once any of
 * them is tapped. onCreateDialog inflates a layout and requires eight child views in a fixed order. It wraps
 * five of them in a DialogShareVipBinding, tags each destination row with its ShareTarget and
 * attaches one click handler to all three. The handler logs an analytics event and writes share
 * flags and an expiry time to shared preferences. It then updates the MainActivity icon and
 * VipStateHolder.shareState and notifies the optional ShareVipListener, and only after that passes
 * the target's package string to ShareHelper.
 */
package by.renrevex.tuber.local;

import state.VipStateHolder;

import databinding.DialogShareVipBinding;

import viewbinding.ViewBinder;

import share.ShareHelper;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import by.renrevex.tuber.MainActivity;
import by.renrevex.tuber.R;

import com.google.firebase.analytics.FirebaseAnalytics;

public class DialogShareVip extends DialogFragment {

    /**
     * Only the one-argument constructor sets this, so an instance made with the no-argument
     * constructor has it null, and the click handler then skips the onShared call.
     */
    public ShareVipListener listener;

    /**
     * Assigned only after every required view has been found in onCreateDialog, and null before that.
     */
    public DialogShareVipBinding binding;

    /**
     * Each constant pairs the label sent to analytics with the package string passed to
     * ShareHelper; more carries no package, so ShareHelper receives null for it.
     */
    public enum ShareTarget {
        whatsapp("whatsapp", "com.whatsapp"),
        telegram("telegram", "org.telegram.messenger"),
        more("more", null);

        private String name;
        /**
         * Holds a package identifier, not a web address.
         */
        private String packageName;

        ShareTarget(String name, String packageName) {
            this.name = name;
            this.packageName = packageName;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    public DialogShareVip() {

    }

    public DialogShareVip(ShareVipListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, so no container layout parameters are applied; this view itself
        // becomes the dialog content.
        View view = getLayoutInflater().inflate(R.layout.dialog_share_vip, null, false);

        // every required child is checked in turn; the first missing id is reported
        int missingId = R.id.share_root;
        if ((ConstraintLayout) ViewBinder.findChildViewById(R.id.share_root, view) != null) {
            missingId = R.id.share_divider;
            View divider = ViewBinder.findChildViewById(R.id.share_divider, view);
            if (divider != null) {
                missingId = R.id.share_more;
                LinearLayout moreLayout = (LinearLayout) ViewBinder.findChildViewById(R.id.share_more, view);
                if (moreLayout != null) {
                    missingId = R.id.share_telegram;
                    LinearLayout telegramLayout = (LinearLayout) ViewBinder.findChildViewById(R.id.share_telegram, view);
                    if (telegramLayout != null) {
                        missingId = R.id.share_whatsapp;
                        LinearLayout whatsappLayout = (LinearLayout) ViewBinder.findChildViewById(R.id.share_whatsapp, view);
                        if (whatsappLayout != null) {
                            missingId = R.id.share_title;
                            if ((TextView) ViewBinder.findChildViewById(R.id.share_title, view) != null) {
                                missingId = R.id.share_more_text;
                                if ((TextView) ViewBinder.findChildViewById(R.id.share_more_text, view) != null) {
                                    missingId = R.id.share_telegram_text;
                                    if ((TextView) ViewBinder.findChildViewById(R.id.share_telegram_text, view) != null) {
                                        // Only the root, the divider and the three rows are kept
                                        // in the binding; the three TextViews are checked for
                                        // presence and then dropped, and the inflated view itself
                                        // is cast to ConstraintLayout as the root.
                                        binding = new DialogShareVipBinding((ConstraintLayout) view, divider,
                                                moreLayout, telegramLayout, whatsappLayout);

                                        // One handler serves all three rows and tells them apart
                                        // by tag; its local name hides the listener field, which
                                        // is why the field is reached through DialogShareVip.this
                                        // below.
                                        View.OnClickListener listener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // An untagged view is ignored completely: nothing is
                                                // logged, stored or shared.
                                                if (null == v.getTag()) {
                                                    return;
                                                }

                                                ShareTarget target = (ShareTarget) v.getTag();

                                                Bundle param = new Bundle();

                                                param.putString("share_item", target.getName());

                                                FirebaseAnalytics firebaseAnalytics =
                                                        FirebaseAnalytics.getInstance(
                                                                requireContext()
                                                        );

                                                if (firebaseAnalytics != null && target.getName() != null) {
                                                    // Logs "share_click" with the target name under
                                                    // share_item, so a tap on the telegram row sends
                                                    // share_item=telegram.
                                                    firebaseAnalytics.logEvent("share_click", param);
                                                }

                                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

                                                // Each value goes through its own editor and apply
                                                // call, so the three writes are queued separately
                                                // rather than committed as one change.
                                                prefs.edit().putInt("key_vip_share", 1).apply();
                                                prefs.edit().putInt("key_show_viral_item", 0).apply();
                                                // 86400000 * 7 is 604800000, which still fits in an
                                                // int before it is added to the long current time,
                                                // so the stored value is a timestamp seven days
                                                // ahead.
                                                prefs.edit().putLong("key_vip_share_time", System.currentTimeMillis() + (86400000 * 7)).apply();

                                                // The icon changes only when getActivity() returns a
                                                // MainActivity whose contentBinding is set; in any
                                                // other case this step is skipped silently.
                                                if (null != getActivity()) {
                                                    if (getActivity() instanceof MainActivity) {
                                                        if (null != ((MainActivity) getActivity()).contentBinding) {
                                                            ((MainActivity) getActivity()).contentBinding.vipButton.setImageResource(R.drawable.ic_share_vip);
                                                        }
                                                    }
                                                }

                                                VipStateHolder.shareState.setValue(1);

                                                // The callback fires before ShareHelper.share, so
                                                // the listener has already run if starting the share
                                                // then fails.
                                                if (null != DialogShareVip.this.listener) {
                                                    DialogShareVip.this.listener.onShared();
                                                }

                                                ShareHelper.share(requireContext(), target.getPackageName());
                                            }
                                        };

                                        // Every row that receives the handler needs a tag first;
                                        // without one, a tap on that row does nothing.
                                        whatsappLayout.setTag(ShareTarget.whatsapp);
                                        binding.telegram.setTag(ShareTarget.telegram);
                                        binding.more.setTag(ShareTarget.more);

                                        binding.whatsapp.setOnClickListener(listener);
                                        binding.telegram.setOnClickListener(listener);
                                        binding.more.setOnClickListener(listener);

                                        return new AlertDialog.Builder(requireContext(), R.style.DialogFullscreenStyle_Vip).setView(binding.root).create();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup above returns null; missingId then holds the id that was being
        // checked, so the exception message names the absent view's resource.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Callers pass an implementation to the constructor; onShared runs after the preferences and
     * state are updated and before the share itself starts.
     */
    public interface ShareVipListener {

        void onShared();
    }
}

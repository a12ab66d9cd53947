/*
 * Shows a dialog whose download button starts an AdLoader, and reports to a DismissListener when
 * the ad completes or is skipped. onCreateDialog inflates the layout, checks every required child
 * view, wraps them in a DownloadAdsBinding and creates the AdLoader with this fragment as both its
 * view callbacks and its listener. The loader then drives showProgress and hideProgress, and
 * finally onAdCompleted or onAdSkipped. The binding and the loader only exist after onCreateDialog
 * has run, so every callback depends on it running first.
 */
package by.renrevex.tuber.util;

import databinding.DownloadAdsBinding;

import ads.AdsViewCallbacks;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import by.renrevex.tuber.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import viewbinding.ViewBinder;

public class DialogDownloadAds extends DialogFragment implements AdsViewCallbacks, AdLoader.AdLoaderListener {
    public DownloadAdsBinding binding;
    public AdLoader adLoader;
    /**
     * Set by the caller; while it is null, a completed or skipped ad is not reported and the
     * dialog text stays unchanged.
     */
    public DismissListener listener;

    /**
     * The same single callback is used for both a completed ad and a skipped ad.
     */
    public interface DismissListener {
        void onFinished();
    }

    @Override
    public final void hideProgress() {
        ((ProgressBar) binding.progress).setVisibility(View.GONE);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public final void showProgress() {
        ((ProgressBar) binding.progress).setVisibility(View.VISIBLE);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.dialog_download_ads, null, false);
        int id = R.id.dialog_button_action;
        // Each child is looked up in turn, and id is updated before each lookup, so if a child is
        // missing the exception after the nested checks names exactly that view.
        Button btnTurnOnAds = (Button) ViewBinder.findChildViewById(R.id.dialog_button_action, view);
        if (btnTurnOnAds != null) {

            id = R.id.dialog_image_close;
            ImageView btnClose = (ImageView) ViewBinder.findChildViewById(R.id.dialog_image_close, view);
            if (btnClose != null) {

                id = R.id.dialog_image_icon;
                // This child must exist, but it is only checked and never stored in the binding.
                if ((ImageView) ViewBinder.findChildViewById(R.id.dialog_image_icon, view) != null) {

                    id = R.id.dialog_progress;
                    ProgressBar progressAds = (ProgressBar) ViewBinder.findChildViewById(R.id.dialog_progress, view);
                    if (progressAds != null) {

                        id = R.id.dialog_text_content;
                        TextView textContent = (TextView) ViewBinder.findChildViewById(R.id.dialog_text_content, view);
                        if (textContent != null) {
                            binding = new DownloadAdsBinding((ConstraintLayout) view, btnTurnOnAds, btnClose, progressAds, textContent);
                            // The fragment is passed twice: as the AdsViewCallbacks that toggle
                            // the progress bar and as the AdLoaderListener that receives
                            // completion or skip.
                            adLoader = new AdLoader(requireActivity(), requireActivity(), this, this,"Google Download");

                            ((ImageView) binding.imageClose).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    DialogDownloadAds.this.dismiss();
                                }
                            });

                            ((Button) binding.buttonDownload).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    DialogDownloadAds thisDialog = DialogDownloadAds.this;
                                    // The analytics event is logged only when an instance is
                                    // returned, but the loader is started in either case.
                                    FirebaseAnalytics firebaseAnalytics=FirebaseAnalytics.getInstance(thisDialog.requireContext());
                                    if (firebaseAnalytics!=null) {
                                        Bundle bundle=new Bundle();
                                        bundle.putString("motive", "click");
                                        firebaseAnalytics.logEvent("download_clicked", bundle);
                                    }
                                    thisDialog.adLoader.start();
                                }
                            });

                            return new AlertDialog.Builder(requireContext(), R.style.AppTheme_AdsDialogTheme).setView((ConstraintLayout) binding.root).create();
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id still holds the id of the view that failed.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onAdCompleted() {
        // The text change, the progress display and the notification all happen only when a
        // listener is set.
        if (listener!=null) {
            ((TextView) binding.textContent).setText(R.string.download_starting);
            showProgress();
            listener.onFinished();
        }
    }

    @Override
    public final void onAdSkipped() {
        // A skip triggers the same onFinished as a completion but leaves the text and the progress
        // bar untouched.
        DismissListener listener = this.listener;
        if (listener!=null) listener.onFinished();
    }
}

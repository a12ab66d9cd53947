/*
 * Shows the watch-history list as a subscription-style list fragment and offers a one-item dialog
 * for turning history saving on or off. The fragment passes itself as the Observer to stateBus.observe
 * when its view is created, and onChanged builds the dialog only when it receives true, then hands
 * Boolean.FALSE back to stateBus.postValue. On the first onResume call the extractor for serviceId 4 (set in onCreate)
 * is created, the default kiosk URL and name are resolved, and content is loaded. onBackPressed
 * sets reloadOnResume so the next onResume call reloads the list once.
 */
package by.renrevex.tuber.fragments.list.history;

import logging.ErrorLogger;

import state.StateListener;
import state.VipStateHolder;

import helpers.HistoryMode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;

import by.renrevex.tuber.R;
import by.renrevex.tuber.fragments.detail.VideoDetailFragment;
import by.renrevex.tuber.fragments.list.subs.SubsFragment;

import kiosk.KioskNames;

import listing.KioskLinkBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.pritelix.kju.extractor.exceptions.ExtractionException;

import services.ExtractorFactory;
import services.KioskExtractor;

import listeners.HistoryItemListener;

import backpress.BackPressHandler;

/**
 * Search is disabled and getListMode reports UNUSED_SERVICE_FLAG (0).
 */
public class HistoryFragment extends SubsFragment implements BackPressHandler, StateListener,
        Observer<Boolean> {
    @Override
    public void onError(String error)
    {
        ErrorLogger.log(error);
    }
    @Override
    public final boolean supportsSearch() {
        return false;
    }
    @Override
    public final void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Passes this fragment as the Observer<Boolean> whose onChanged shows the history dialog.
        VipStateHolder.stateBus.observe(getViewLifecycleOwner(),this);
    }
    @Override
    public final void onChanged(@Nullable Boolean value) {
        if (value){
            var context = requireContext();
            var hostActivity = requireActivity();
            // The dialog is built only when both context lookups and the resources are non-null;
            // otherwise only the FALSE hand-back below runs.
            if (context != null && context.getResources() != null && hostActivity != null) {
                List<HistoryMode> list = new ArrayList<HistoryMode>();
                var preferences = PreferenceManager.getDefaultSharedPreferences(hostActivity);
                // The preference defaults to true when unset, so the menu always holds exactly one
                // entry that is the opposite of the current setting: with caching on it offers
                // stopSaveHistory, with caching off it offers startSaveHistory.
                if (preferences.getBoolean(hostActivity.getString(R.string.settings_key_history_caching), true)) {
                        list.addAll(Arrays.asList(HistoryMode.stopSaveHistory));

                } else {
                        list.addAll(Arrays.asList(HistoryMode.startSaveHistory));

                }
                HistoryMode.update(list);
                // Labels are read after HistoryMode.update has received the one-entry list built
                // above.
                var    historyMenuEntries = HistoryMode.labelsFor(context);
                var listener = new HistoryItemListener(0, this);
                // getTitle also writes the label into VideoDetailFragment.lastPlaylistName as a
                // side effect.
                String title = "   " + getTitle();
                View titleView = View.inflate(hostActivity, R.layout.settings_dialog_title, null);
                titleView.setSelected(true);
                ((TextView) titleView.findViewById(R.id.title_text)).setText(title );
                TextView messageView = titleView.findViewById(R.id.md_text_message);
                messageView.setText("");
                messageView.setVisibility(View.VISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity)
                        .setCustomTitle(titleView)
                        .setItems(historyMenuEntries, listener);
                var dialog = builder.create();
                dialog.show();
            }
            // Runs whether or not the dialog was shown.
            VipStateHolder.stateBus.postValue(Boolean.FALSE);
        }
    }
    public static final int UNUSED_SERVICE_FLAG = 0;
    /**
     * Set by onBackPressed and consumed by onResume, which reloads once and clears it.
     */
    public boolean reloadOnResume = false;
    /**
     * Stays null until the first onResume call, so its null check gates the one-time setup.
     */
    public KioskExtractor extractor;
    @Override
    public final int getListMode() {
        return UNUSED_SERVICE_FLAG;
    }
    @Override
    public boolean onBackPressed() {
        System.out.println(" onBackPressed()");
        reloadOnResume = true;
            getParentFragmentManager().popBackStack();
            // Returning true reports the back press as handled.
            return true;

    }

    @Override
    public String getTitle() {
        VideoDetailFragment.lastPlaylistName = getString(R.string.watch_history_label);
        return getString(R.string.watch_history_label);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout._fragment_history,
                container, false);
    }
    @Override
    public final FragmentManager fragmentManager() {
        return requireActivity().getSupportFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // serviceId must be set here because onResume reads it for ExtractorFactory.forService.
        serviceId= 4;
    }



    @Override
    public void onResume() {
        super.onResume();
        System.out.println(" onResume()");
        try {
            // Extractor creation, kiosk lookup and the first load happen once per instance; if
            // forService throws, extractor stays null and the next onResume call tries again.
            if (extractor == null) {
                extractor = ExtractorFactory.forService(serviceId);
                loadKioskUrl();
                loadContent(true);
            }
            if (reloadOnResume) {
                System.out.println(" reloadContent()");
                loadContent(true);
                // The flag is cleared after the reload, so one back press causes exactly one
                // reload.
                reloadOnResume = false;
            }
        } catch (ExtractionException e) {
            e.printStackTrace();
        }
    }


    public final void loadKioskUrl() {
        try {
            KioskLinkBuilder linkHandler = extractor.kioskBuilder();
            // kioskId is assigned inline with the default id and the same value is then passed to
            // handlerFor.
            url = linkHandler.factoryFor(kioskId = linkHandler.defaultKioskId).handlerFor(kioskId).getUrl();
            name = displayName =
                    KioskNames.resolve(requireContext(), kioskId);

            // Clearing the held result and next-page cursor keeps an earlier listing from carrying
            // into the next load.
            currentInfo = null;
            currentNextPage = null;
        } catch (final ExtractionException ignored) { }
    }
}

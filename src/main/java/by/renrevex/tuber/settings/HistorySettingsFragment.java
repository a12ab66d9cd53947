/*
 * Drives the history settings screen, whose preferences come from R.xml.history_settings.
 * onCreatePreferences loads that screen, caches the four preference keys and creates the
 * HistoryRecordManager and CompositeDisposable instances. onPreferenceTreeClick then compares a
 * clicked preference's key against those cached keys. Clearing all history runs at once and shows
 * a toast. The pause, delete and clear-search entries first show a
 * confirmation dialog whose OK listener receives the context, the manager and the disposables.
 */
package by.renrevex.tuber.settings;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import by.renrevex.tuber.R;
import cleanup.HistoryCleaner;
import history.HistoryRecordManager;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class HistorySettingsFragment extends BasePreferenceFragment {

	public HistoryRecordManager historyManager;
	public CompositeDisposable disposables;
	/**
	 * Filled from string resources in onCreatePreferences; onPreferenceTreeClick compares against
	 * them, so onCreatePreferences must have run before any click is dispatched.
	 */
	public String clearHistoryKey;
	public String deleteHistoryKey;
	public String clearSearchHistoryKey;
	public String pauseHistoryKey;

	@Override
	public final void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
		addPreferencesFromResource(R.xml.history_settings);
		System.out.println(TAG + "void onCreatePreferences");
		clearHistoryKey = getString(R.string.clear_history_key);
		deleteHistoryKey = getString(R.string.key_delete_history);
		clearSearchHistoryKey = getString(R.string.clear_search_history_key);
		pauseHistoryKey = getString(R.string.key_history_pause);
		var activity = requireActivity();
		historyManager = new HistoryRecordManager(activity);
		disposables = new CompositeDisposable();
	}

	/**
	 * Returns true when one of the four keys matched and its action started; any other key is
	 * passed to super.onPreferenceTreeClick unchanged.
	 */
	@Override
	public final boolean onPreferenceTreeClick(final Preference preference) {
		String key = preference.getKey();
		if (key.equals(clearHistoryKey)) {
			deleteAll();
		} else if (key.equals(deleteHistoryKey)) {
			deleteHistory(requireContext(), historyManager, disposables);
		} else if (key.equals(clearSearchHistoryKey)) {
			clearSearch(requireContext(), historyManager, disposables);
		} else if (key.equals(pauseHistoryKey)) {
			pauseHistory(requireContext(), historyManager, disposables);
		} else {
			return super.onPreferenceTreeClick(preference);
		}
		return true;
	}

	/**
	 * Opening the dialog changes nothing; the work lives only in the positive button's listener,
	 * and Cancel gets a listener of its own.
	 */
	private void pauseHistory(Context context, HistoryRecordManager historyManager, CompositeDisposable disposables) {
		AlertDialog.Builder confirmationDialog = new AlertDialog.Builder(context);
		confirmationDialog.setMessage(R.string.pause_history_description);
		confirmationDialog.setNegativeButton(R.string.cancel, new DialogDismissListener());
		confirmationDialog.setPositiveButton(R.string.ok, new PauseHistoryListener(disposables, context, historyManager));

		confirmationDialog.create().show();
	}

	private void deleteHistory(Context context, HistoryRecordManager historyManager, CompositeDisposable disposables) {
		AlertDialog.Builder confirmationDialog = new AlertDialog.Builder(context);
		confirmationDialog.setMessage(R.string.delete_previews_cache_description);
		confirmationDialog.setNegativeButton(R.string.cancel, new DialogDismissListener());
		confirmationDialog.setPositiveButton(R.string.ok, new DeleteHistoryListener(disposables, context, historyManager));

		confirmationDialog.create().show();
	}

	/**
	 * Unlike the other entries, this clears everything through the static HistoryCleaner.clearAll
	 * without asking, and only then shows the toast.
	 */
	private void deleteAll() {
		HistoryCleaner.clearAll();
		Toast.makeText(requireContext(), R.string.history_cleared, Toast.LENGTH_SHORT).show();
	}

	private void clearSearch(Context context, HistoryRecordManager historyManager, CompositeDisposable disposables) {
		AlertDialog.Builder confirmationDialog = new AlertDialog.Builder(context);
		confirmationDialog.setMessage(R.string.search_history_description);
		confirmationDialog.setNegativeButton(R.string.cancel, new DialogDismissListener());
		confirmationDialog.setPositiveButton(R.string.ok, new ClearSearchHistoryListener(disposables, context, historyManager));

		confirmationDialog.create().show();
	}
}

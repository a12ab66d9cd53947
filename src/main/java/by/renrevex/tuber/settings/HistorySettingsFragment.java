/*
 * Drives the history settings screen, whose preferences come from R.xml.history_settings. V0 loads
 * that screen, caches the four preference keys and creates the HistoryRecordManager and D9.b_2
 * instances. M then compares a clicked preference's key against those cached keys. Clearing all
 * history runs at once and shows a toast. The pause, delete and clear-search entries first show a
 * confirmation dialog whose OK listener receives the context, the manager and the helper.
 */
package by.renrevex.tuber.settings;

import android.content.Context;
import android.widget.Toast;

import androidx.preference.Preference;

import by.renrevex.tuber.R;
import cleanup.HistoryCleaner;
import history.HistoryRecordManager;

public class HistorySettingsFragment extends BasePreferenceFragment {

	public HistoryRecordManager historyManager;
	public D9.b_2 historyHelper;
	/**
	 * Filled from string resources in V0; M compares against them, so V0 must have run before any
	 * click is dispatched.
	 */
	public String clearHistoryKey;
	public String deleteHistoryKey;
	public String clearSearchHistoryKey;
	public String pauseHistoryKey;

	@Override
	public final void V0() {
		U0(R.xml.history_settings);
		System.out.println(tag + "void onCreatePreferences");
		clearHistoryKey = Z(R.string.clear_history_key);
		deleteHistoryKey = Z(R.string.key_delete_history);
		clearSearchHistoryKey = Z(R.string.clear_search_history_key);
		pauseHistoryKey = Z(R.string.key_history_pause);
		var activity = S();
		historyManager = new HistoryRecordManager(activity);
		historyHelper = new D9.b_2();
	}

	/**
	 * Returns true when one of the four keys matched and its action started; any other key is
	 * passed to super.M unchanged.
	 */
	@Override
	public final boolean M(final Preference preference) {
		String key = preference.m;
		if (key.equals(clearHistoryKey)) {
			deleteAll();
		} else if (key.equals(deleteHistoryKey)) {
			deleteHistory(J0(), historyManager, historyHelper);
		} else if (key.equals(clearSearchHistoryKey)) {
			clearSearch(J0(), historyManager, historyHelper);
		} else if (key.equals(pauseHistoryKey)) {
			pauseHistory(J0(), historyManager, historyHelper);
		} else {
			return super.M(preference);
		}
		return true;
	}

	/**
	 * Opening the dialog changes nothing; the work lives only in the positive button's listener,
	 * and Cancel gets a listener of its own.
	 */
	private void pauseHistory(Context context, HistoryRecordManager historyManager, D9.b_2 historyHelper) {
		androidx.appcompat.app.d_2.a_2 confirmationDialog = new androidx.appcompat.app.d_2.a_2(context);
		confirmationDialog.b(R.string.pause_history_description);
		confirmationDialog.setNegativeButton(R.string.cancel, new DialogDismissListener(0));
		confirmationDialog.setPositiveButton(R.string.ok, new PauseHistoryListener(historyHelper, context, historyManager));

		confirmationDialog.create().show();
	}

	private void deleteHistory(Context context, HistoryRecordManager historyManager, D9.b_2 historyHelper) {
		androidx.appcompat.app.d_2.a_2 confirmationDialog = new androidx.appcompat.app.d_2.a_2(context);
		confirmationDialog.b(R.string.delete_previews_cache_description);
		confirmationDialog.setNegativeButton(R.string.cancel, new NegativeButtonListener());
		confirmationDialog.setPositiveButton(R.string.ok, new DeleteHistoryListener(historyHelper, context, historyManager, 1));

		confirmationDialog.create().show();
	}

	/**
	 * Unlike the other entries, this clears everything through the static HistoryCleaner.clearAll
	 * without asking, and only then shows the toast.
	 */
	private void deleteAll() {
		HistoryCleaner.clearAll();
		Toast.makeText(J0(), R.string.history_cleared, Toast.LENGTH_SHORT).show();
	}

	private void clearSearch(Context context, HistoryRecordManager historyManager, D9.b_2 historyHelper) {
		androidx.appcompat.app.d_2.a_2 confirmationDialog = new androidx.appcompat.app.d_2.a_2(context);
		confirmationDialog.b(R.string.search_history_description);
		confirmationDialog.setNegativeButton(R.string.cancel, new DialogButtonListener(1));
		confirmationDialog.setPositiveButton(R.string.ok, new ClearSearchHistoryListener(historyHelper, context, historyManager));

		confirmationDialog.create().show();
	}
}

/*
 * OK button of a history confirmation: runs HistoryRecordManager.clearSearchHistory.
 */
package by.renrevex.tuber.settings;

import android.content.Context;

import by.renrevex.tuber.R;
import history.HistoryRecordManager;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

final class ClearSearchHistoryListener extends HistoryActionListener {
    ClearSearchHistoryListener(final CompositeDisposable disposables, final Context context,
            final HistoryRecordManager manager) {
        super(disposables, context, manager::clearSearchHistory, R.string.search_history_deleted);
    }
}

/*
 * OK button of a history confirmation: runs HistoryRecordManager.pauseHistory.
 */
package by.renrevex.tuber.settings;

import android.content.Context;

import by.renrevex.tuber.R;
import history.HistoryRecordManager;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

final class PauseHistoryListener extends HistoryActionListener {
    PauseHistoryListener(final CompositeDisposable disposables, final Context context,
            final HistoryRecordManager manager) {
        super(disposables, context, manager::pauseHistory, R.string.history_paused);
    }
}

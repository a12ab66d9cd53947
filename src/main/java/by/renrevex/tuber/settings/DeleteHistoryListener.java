/*
 * OK button of a history confirmation: runs HistoryRecordManager.deletePreviews.
 */
package by.renrevex.tuber.settings;

import android.content.Context;

import by.renrevex.tuber.R;
import history.HistoryRecordManager;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

final class DeleteHistoryListener extends HistoryActionListener {
    DeleteHistoryListener(final CompositeDisposable disposables, final Context context,
            final HistoryRecordManager manager) {
        super(disposables, context, manager::deletePreviews, R.string.previews_deleted);
    }
}

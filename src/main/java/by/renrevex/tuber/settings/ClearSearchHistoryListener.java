/*
 * OK button of a history confirmation: runs HistoryRecordManager.clearSearchHistory and keeps the subscription in
 * the screen's disposables.
 */
package by.renrevex.tuber.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import by.renrevex.tuber.R;
import history.HistoryRecordManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

final class ClearSearchHistoryListener implements DialogInterface.OnClickListener {
    private final CompositeDisposable disposables;
    private final Context context;
    private final HistoryRecordManager manager;

    ClearSearchHistoryListener(final CompositeDisposable disposables, final Context context,
            final HistoryRecordManager manager) {
        this.disposables = disposables;
        this.context = context;
        this.manager = manager;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        disposables.add(manager.clearSearchHistory().observeOn(AndroidSchedulers.mainThread()).subscribe(
                () -> Toast.makeText(context, R.string.search_history_deleted, Toast.LENGTH_SHORT).show()));
    }
}

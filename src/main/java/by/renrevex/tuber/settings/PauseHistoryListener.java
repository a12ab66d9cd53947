/*
 * OK button of a history confirmation: runs HistoryRecordManager.pauseHistory and keeps the subscription in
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

final class PauseHistoryListener implements DialogInterface.OnClickListener {
    private final CompositeDisposable disposables;
    private final Context context;
    private final HistoryRecordManager manager;

    PauseHistoryListener(final CompositeDisposable disposables, final Context context,
            final HistoryRecordManager manager) {
        this.disposables = disposables;
        this.context = context;
        this.manager = manager;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        disposables.add(manager.pauseHistory().observeOn(AndroidSchedulers.mainThread()).subscribe(
                () -> Toast.makeText(context, R.string.history_paused, Toast.LENGTH_SHORT).show()));
    }
}

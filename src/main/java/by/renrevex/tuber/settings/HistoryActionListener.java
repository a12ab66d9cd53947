/*
 * OK button of a history confirmation: runs the confirmed HistoryRecordManager action, keeps the
 * subscription in the screen's disposables and toasts when it is done.
 */
package by.renrevex.tuber.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.function.Supplier;

abstract class HistoryActionListener implements DialogInterface.OnClickListener {
    private final CompositeDisposable disposables;
    private final Context context;
    private final Supplier<Completable> action;
    private final int doneMessage;

    HistoryActionListener(final CompositeDisposable disposables, final Context context,
            final Supplier<Completable> action, final int doneMessage) {
        this.disposables = disposables;
        this.context = context;
        this.action = action;
        this.doneMessage = doneMessage;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        disposables.add(action.get().observeOn(AndroidSchedulers.mainThread()).subscribe(
                () -> Toast.makeText(context, doneMessage, Toast.LENGTH_SHORT).show()));
    }
}

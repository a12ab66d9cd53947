/*
 * Kind 4: keeps the fetched visitor identity and lets go of the finished fetch.
 */
package updaters;

import io.reactivex.rxjava3.functions.Consumer;

import storage.VisitorState;

import user.DisposableHolder;
import user.UserItem;

public final class ListUpdater implements Consumer<UserItem> {
    private final int kind;
    private final DisposableHolder holder;

    public ListUpdater(int kind, DisposableHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void accept(UserItem visitor) {
        if (kind != 4) return;
        VisitorState.visitor = visitor;
        holder.userDisposable = null;
    }
}

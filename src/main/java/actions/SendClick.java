/*
 * The send button of the live chat: the typed text goes to the chat off the main thread; once
 * sent, the field is cleared and the newest messages load.
 */
package actions;

import android.util.Log;
import android.view.View;

import by.renrevex.tuber.fragments.list.comments.LiveChatFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.UUID;

public final class SendClick implements View.OnClickListener {
    private final LiveChatFragment fragment;

    public SendClick(final LiveChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        final String text = fragment.binding.messageInput.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        fragment.disposable = Completable.fromAction(
                () -> LiveChatFragment.sendMessage(fragment, UUID.randomUUID().toString(), text))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    fragment.binding.messageInput.setText("");
                    fragment.loadMoreItems();
                }, error -> Log.w("SendClick", "not sent", error));
    }
}

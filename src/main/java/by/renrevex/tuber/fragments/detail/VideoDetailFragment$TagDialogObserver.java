/*
 * Observer that consumes a one-shot Event and, only when its content is Boolean true, shows a
 * DialogTimer tagged "Tagg" through fragment.X(). A DialogTimerListener that holds this observer
 * becomes the timer's callback.
 */
package by.renrevex.tuber.fragments.detail;

import androidx.lifecycle.Observer;

import by.renrevex.tuber.util.DialogTimer;

import events.Event;

import java.io.Serializable;

/**
 * Shows the timer dialog once when the observed event carries {@code true}.
 */
public final class VideoDetailFragment$TagDialogObserver implements Observer {
    public final VideoDetailFragment fragment;

    public VideoDetailFragment$TagDialogObserver(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object data) {
        Event dialogResult = (Event) data;
        Serializable content;
        // an event is delivered only once
        if (dialogResult.hasBeenHandled) {
            content = null;
        } else {
            // The flag is set before the content is read, so any later delivery of the same Event
            // yields null.
            dialogResult.hasBeenHandled = true;
            content = dialogResult.content;
        }
        // Boolean.TRUE.equals is false for null, so a handled event or any non-true content shows
        // nothing.
        if (Boolean.TRUE.equals(content)) {
            DialogTimerListener jDialogTimer = new DialogTimerListener(this);
            DialogTimer delegate = new DialogTimer(0);
            delegate.timerCallback = jDialogTimer;
            delegate.show(fragment.X(), "Tagg");
        }
    }
}

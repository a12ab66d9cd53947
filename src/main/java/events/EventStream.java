/*
 * A hot stream of events: what is posted reaches the observers subscribed at that moment.
 */
package events;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.subjects.PublishSubject;

public final class EventStream<T> extends Observable<T> {
    private final PublishSubject<T> subject = PublishSubject.create();

    public void post(T event) {
        subject.onNext(event);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        subject.subscribe(observer);
    }
}

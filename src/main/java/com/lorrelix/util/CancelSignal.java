package com.lorrelix.util;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;

/**
 * Ends a stream of values of type T from outside: a stream taken until this signal stops once
 * signal() is called. A signal fires once.
 */
public class CancelSignal<T> implements ObservableSource<Boolean> {

    private final PublishSubject<Boolean> subject = PublishSubject.create();
    private volatile boolean signalled;

    public void signal() {
        if (!signalled) {
            signalled = true;
            subject.onNext(Boolean.TRUE);
        }
    }

    public boolean isSignalled() {
        return signalled;
    }

    @Override
    public void subscribe(Observer<? super Boolean> observer) {
        subject.subscribe(observer);
    }
}

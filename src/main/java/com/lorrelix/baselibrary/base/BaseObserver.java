package com.lorrelix.baselibrary.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An RxJava observer whose callbacks do nothing unless overridden; an error ends the stream
 * without being thrown further.
 */
public class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}

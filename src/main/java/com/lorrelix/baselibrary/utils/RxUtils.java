package com.lorrelix.baselibrary.utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the app's running subscriptions so a screen can dispose of its own, or all of them.
 */
public class RxUtils {

    private static final CompositeDisposable disposables = new CompositeDisposable();

    public static void add(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Disposes of the subscription and forgets it.
     */
    public static void dispose(Disposable disposable) {
        if (disposable != null) {
            disposables.remove(disposable);
        }
    }

    /**
     * Disposes of every kept subscription.
     */
    public static void clear() {
        disposables.clear();
    }
}

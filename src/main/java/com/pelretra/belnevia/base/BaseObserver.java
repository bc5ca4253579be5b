/*
 * Turns RxJava's four callbacks into two: every onNext goes to onSuccess and onError goes to
 * onFailure. The subscription handle and completion are ignored, so callers cannot cancel through
 * this observer.
 */
package com.pelretra.belnevia.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * RxJava 的观察者：结果交给 onSuccess，错误交给 onFailure
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(Throwable e);
}

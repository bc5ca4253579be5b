/*
 * Holds one view between attachView and detachView; after detachView, getView returns null, so
 * callers check isAttachView before calling back. The lifecycle hooks do nothing unless a subclass
 * overrides them.
 */
package com.pelretra.belnevia.base.mvp;

/**
 * @Description mvp --> p(主持者)，持有视图，视图销毁时解除
 */
public class BasePresenter<V extends BaseView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public boolean isAttachView() {
        return view != null;
    }

    public V getView() {
        return view;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }
}

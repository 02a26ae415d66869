/*
 * Presenter base that holds one view between attachView and detachView. isViewAttached and
 * checkViewAttached let subclasses test for it before use, and getTcBaseView returns the view or
 * null.
 */
package com.kf5.sdk.system.mvp.presenter;

/**
 * 功能介绍：Presenter基类，持有界面
 */
public class BasePresenter<V> implements Presenter<V> {

    private V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * 界面未绑定时发起请求是调用方的错误
     */
    public void checkViewAttached() {
        if (!isViewAttached()) {
            throw new IllegalStateException("view not attached");
        }
    }

    public V getTcBaseView() {
        return view;
    }
}

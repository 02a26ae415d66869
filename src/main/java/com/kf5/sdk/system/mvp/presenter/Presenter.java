/*
 * Contract for presenters that are bound to a view of type V and later released from it.
 */
package com.kf5.sdk.system.mvp.presenter;

/**
 * 功能介绍：Presenter接口，界面就绪后绑定，销毁时解绑
 */
public interface Presenter<V> {

    void attachView(V view);

    void detachView();
}

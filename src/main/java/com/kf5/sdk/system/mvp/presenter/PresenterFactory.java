/*
 * Creates a new presenter; the result type is raw, so the loader casts it to its own type.
 */
package com.kf5.sdk.system.mvp.presenter;

/**
 * 功能介绍：创建Presenter的工厂，由PresenterLoader调用
 */
public interface PresenterFactory {

    Presenter create();
}

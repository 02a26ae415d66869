/*
 * Loader whose result is a presenter, created by the factory on the first start and delivered
 * again on every later start, so it lives as long as the loader is kept.
 */
package com.kf5.sdk.system.mvp.presenter;

import android.content.Context;
import android.support.v4.content.Loader;

/**
 * 功能介绍：用Loader保存Presenter，首次开始加载时由工厂创建，之后直接返回同一个
 */
public class PresenterLoader<T extends Presenter> extends Loader<T> {

    private final PresenterFactory factory;
    private T presenter;

    public PresenterLoader(Context context, PresenterFactory factory) {
        super(context);
        this.factory = factory;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onStartLoading() {
        if (presenter == null) {
            presenter = (T) factory.create();
        }
        deliverResult(presenter);
    }

    @Override
    protected void onReset() {
        // Clearing it here makes the next start build a fresh presenter.
        presenter = null;
    }
}

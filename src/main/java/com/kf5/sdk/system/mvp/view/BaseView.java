/*
 * Screen contract that presenters use to show and hide a loading state and to report errors with a
 * code.
 */
package com.kf5.sdk.system.mvp.view;

/**
 * 功能介绍：界面的基本接口：加载提示和错误
 */
public interface BaseView {

    void showLoading(String title);

    void hideLoading();

    void showError(int code, String message);
}

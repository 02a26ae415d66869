/*
 * Keeps the hosting BaseActivity and its WebView, both passed to the constructor and stored in
 * final fields that are set once.
 */
package com.brivotia.finance.utils;

import android.webkit.WebView;

import com.brivotia.android.lib.ui.BaseActivity;

/**
 * 网页中以proxybridge访问的JS接口对象
 */
public class ProxyBridge {

    private final BaseActivity activity;
    private final WebView webView;

    public ProxyBridge(BaseActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}

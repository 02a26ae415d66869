/*
 * Sends the help-center GET requests through BaseRequest from one shared, eagerly created
 * instance. Each method builds its endpoint from UserConfig.getHelpAddress() at call time, so a
 * changed address applies to the next request. The caller's params and callback are passed through
 * untouched.
 */
package com.kf5.sdk.helpcenter.mvp.model;

import com.kf5.sdk.system.callback.ResultCallback;
import com.kf5.sdk.system.request.BaseRequest;
import com.kf5.sdk.system.utils.UserConfig;
import com.kf5Engine.api.KF5API;

import java.util.Map;

/**
 * 功能介绍：帮助中心的网络请求：分类下的文章、搜索文章、文章详情
 */
public class HelpCenterModel extends BaseRequest {

    private static final HelpCenterModel instance = new HelpCenterModel();

    public static HelpCenterModel getInstance() {
        return instance;
    }

    public void getPostList(Map<String, String> params, ResultCallback callback) {
        sendGetRequest(KF5API.getPostList(UserConfig.getHelpAddress()), params, callback);
    }

    public void searchPosts(Map<String, String> params, ResultCallback callback) {
        sendGetRequest(KF5API.searchPosts(UserConfig.getHelpAddress()), params, callback);
    }

    public void getPostDetail(Map<String, String> params, ResultCallback callback) {
        sendGetRequest(KF5API.getPostDetail(UserConfig.getHelpAddress()), params, callback);
    }
}

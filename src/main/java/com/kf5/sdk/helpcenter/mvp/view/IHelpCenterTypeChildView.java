/*
 * Lets the presenter read the search text, category id and base parameters from the screen, and
 * receive each page of articles together with its next page number.
 */
package com.kf5.sdk.helpcenter.mvp.view;

import com.kf5.sdk.helpcenter.entity.ArticleItem;
import com.kf5.sdk.system.mvp.view.BaseView;

import java.util.List;
import java.util.Map;

/**
 * 功能介绍：分类文章列表界面
 */
public interface IHelpCenterTypeChildView extends BaseView {

    String getSearchText();

    int getCategoryId();

    Map<String, String> getRequestParams();

    void onDataLoaded(int nextPage, List<ArticleItem> items);
}

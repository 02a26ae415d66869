/*
 * Loads one page of articles for the attached view, either for a category or for a search keyword,
 * and reports back through the view's loading, data and error methods. Both public entry points
 * run the same load. The request type alone picks the endpoint and the extra parameter added to
 * the view's own request parameters. Results are parsed from the JSON envelope, and every callback
 * first checks that the view is still attached.
 */
package com.kf5.sdk.helpcenter.mvp.presenter;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.kf5.sdk.helpcenter.entity.ArticleItem;
import com.kf5.sdk.helpcenter.entity.HelpCenterRequestType;
import com.kf5.sdk.helpcenter.mvp.model.HelpCenterModel;
import com.kf5.sdk.helpcenter.mvp.view.IHelpCenterTypeChildView;
import com.kf5.sdk.system.callback.ResultCallback;
import com.kf5.sdk.system.entity.HttpResult;
import com.kf5.sdk.system.mvp.presenter.BasePresenter;

import java.util.List;
import java.util.Map;

/**
 * 功能介绍：分类文章列表：按分类加载或按关键字搜索，交给界面的页码为下一页，没有下一页时为1
 */
public class HelpCenterTypeChildPresenter extends BasePresenter<IHelpCenterTypeChildView> {

    private final HelpCenterModel model;

    public HelpCenterTypeChildPresenter(HelpCenterModel model) {
        this.model = model;
    }

    public void getPostListById(HelpCenterRequestType type) {
        load(type);
    }

    public void searchDocument(HelpCenterRequestType type) {
        load(type);
    }

    private void load(HelpCenterRequestType type) {
        // Must run with a view attached; checkViewAttached comes before any use of getTcBaseView.
        checkViewAttached();
        getTcBaseView().showLoading("");
        Map<String, String> params = new ArrayMap<>();
        // The view's parameters are copied into a new map, so adding query or category_id does not
        // change the view's own map.
        params.putAll(getTcBaseView().getRequestParams());
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The response can arrive after the view has detached; in that case it is dropped
                // and the loading indicator is left alone.
                if (isViewAttached()) {
                    getTcBaseView().hideLoading();
                    try {
                        HttpResult<JSONObject> results = HttpResult.fromJson(result, JSONObject.class);
                        if (results.getCode() == 0) {
                            List<ArticleItem> items = results.getData().getJSONArray("posts").toJavaList(ArticleItem.class);
                            // getIntValue yields 0 when next_page is missing, so both a missing
                            // and a zero value reach the view as 1; a next_page of 3 is passed on
                            // as 3.
                            int nextPage = results.getData().getIntValue("next_page");
                            getTcBaseView().onDataLoaded(nextPage > 0 ? nextPage : 1, items);
                        } else {
                            getTcBaseView().showError(results.getCode(), results.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getTcBaseView().showError(-1, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                if (isViewAttached()) {
                    getTcBaseView().hideLoading();
                    getTcBaseView().showError(-1, result);
                }
            }
        };
        if (type == HelpCenterRequestType.SEARCH) {
            // The search text is trimmed, so "  loan " is sent as "loan".
            params.put("query", getTcBaseView().getSearchText().trim());
            model.searchPosts(params, callback);
        } else {
            // The category id is sent as its decimal string, so 12 becomes "12".
            params.put("category_id", String.valueOf(getTcBaseView().getCategoryId()));
            model.getPostList(params, callback);
        }
    }
}

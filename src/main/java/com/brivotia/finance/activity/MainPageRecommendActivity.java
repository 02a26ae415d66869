/*
 * Shows a gallery of recommended items and a close button that finishes the page. The items arrive
 * in the launching Intent under the key extra_home_page_recommend_items. The list that initData
 * reads is the one initViews checks and hands to RecommendGalleryAdapter.
 */
package com.brivotia.finance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brivotia.finance.R;
import com.brivotia.finance.adapter.RecommendGalleryAdapter;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.entity.MainPageRecommendItem;
import com.brivotia.finance.view.CustomizedRecommendGallery;

import java.util.ArrayList;

/**
 * 首页推荐活动页面
 *
 */
public class MainPageRecommendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 推荐卡券控件
     */
    private CustomizedRecommendGallery recommendGallery = null;

    private ArrayList<MainPageRecommendItem> recommendItems = null;

    /**
     * 首页推荐活动画廊控件适配器
     */
    private RecommendGalleryAdapter recommendAdapter = null;

    private ImageView closeButton = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_page_recommend;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This is an unchecked cast, so the extra must hold an ArrayList of MainPageRecommendItem;
        // a missing extra leaves the field null.
        recommendItems = (ArrayList<MainPageRecommendItem>) getIntent().getSerializableExtra("extra_home_page_recommend_items");
    }

    @Override
    protected void initViews() {
        super.initViews();

        //推荐卡券控件
        recommendGallery = findViewCompat(R.id.gallery_flow);

        //关闭按钮
        closeButton = findViewCompat(R.id.img_for_close_card);
        closeButton.setOnClickListener(this);

        //如果为空，直接退出
        if (recommendItems == null || recommendItems.size() == 0) {
            // finish() does not return from this method, so the adapter is still created and
            // attached to the gallery even when the list is null or empty.
            finish();
        }
        // The adapter is built only once, so a repeated initViews call reuses the first adapter
        // and its original list.
        if (recommendAdapter == null) {
            recommendAdapter = new RecommendGalleryAdapter(this, recommendItems);
        }
        recommendGallery.setAdapter(recommendAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_for_close_card:
                finish();
                break;
            default:
                break;
        }
    }

}

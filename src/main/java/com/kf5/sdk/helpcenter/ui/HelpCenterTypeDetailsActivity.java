/*
 * Shows one help-center article: the title comes from the launching intent and appears at once,
 * then the body is fetched by post id and rendered from HTML. A non-zero result code goes down the
 * same failure path as a network error, which shows its message as a toast. The return image is
 * the only view wired to onClick, and onClick closes the screen.
 */
package com.kf5.sdk.helpcenter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.kf5.sdk.R;
import com.kf5.sdk.helpcenter.mvp.model.HelpCenterModel;
import com.kf5.sdk.system.callback.ResultCallback;
import com.kf5.sdk.system.entity.HttpResult;

import java.util.Map;

/**
 * 功能介绍：帮助中心文章详情：标题和正文（HTML）
 */
public class HelpCenterTypeDetailsActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kf5_activity_help_center_details);
        findViewById(R.id.kf5_return_img).setOnClickListener(this);
        ((TextView) findViewById(R.id.kf5_article_title)).setText(getIntent().getStringExtra("title"));
        Map<String, String> params = new ArrayMap<>();
        // A missing id extra defaults to 0, which is still sent as post_id "0".
        params.put("post_id", String.valueOf(getIntent().getIntExtra("id", 0)));
        HelpCenterModel.getInstance().getPostDetail(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Only code 0 counts as success; the body comes from data.content and is rendered
                // as HTML spans.
                HttpResult<JSONObject> results = HttpResult.fromJson(result, JSONObject.class);
                if (results.getCode() == 0) {
                    ((TextView) findViewById(R.id.kf5_article_content)).setText(Html.fromHtml(results.getData().getString("content")));
                } else {
                    // Reuses onFailure, so server errors and request failures both end in a short
                    // toast.
                    onFailure(results.getMessage());
                }
            }

            @Override
            public void onFailure(String result) {
                Toast.makeText(HelpCenterTypeDetailsActivity.this, result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}

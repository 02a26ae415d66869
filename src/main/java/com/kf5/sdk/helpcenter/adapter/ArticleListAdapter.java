/*
 * Shows each help-center article's title in its own row, relying on CommonAdapter for the list,
 * the inflation and the view lookup.
 */
package com.kf5.sdk.helpcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.helpcenter.entity.ArticleItem;
import com.kf5.sdk.system.base.CommonAdapter;

import java.util.List;

/**
 * 功能介绍：文章列表适配器
 */
public class ArticleListAdapter extends CommonAdapter<ArticleItem> {

    public ArticleListAdapter(Context context, List<ArticleItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when none is offered for reuse. The title is set on every
        // call, so a recycled row shows the current item.
        if (convertView == null) {
            convertView = inflateLayout(R.layout.kf5_article_item, parent);
        }
        ((TextView) findView(convertView, R.id.kf5_article_title)).setText(getItem(position).getTitle());
        return convertView;
    }
}

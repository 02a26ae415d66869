/*
 * Base list adapter that serves rows from the list passed in; subclasses build rows in getView
 * with inflateLayout and findView.
 */
package com.kf5.sdk.system.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 功能介绍：列表适配器基类，持有数据列表
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * The caller's list is kept by reference, so changes to it appear after notifyDataSetChanged;
     * a null list makes getCount throw.
     */
    private List<T> list;

    public CommonAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected View inflateLayout(int layoutRes, ViewGroup parent) {
        // attachToRoot is false so the parent's layout params apply, while the list view adds the
        // row itself.
        return LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }

    protected View findView(View view, int id) {
        return view.findViewById(id);
    }
}

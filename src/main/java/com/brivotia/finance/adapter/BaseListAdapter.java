/*
 * Keeps the item list, activity and inflater shared by the list adapters, leaving only getView to
 * subclasses. A null list is replaced with an empty one at every entry point, so count and item
 * lookups never meet a null list. The list passed in is held itself, not copied, so adding items
 * also changes the caller's list; none of these methods notify the attached view, so callers must
 * call notifyDataSetChanged afterwards.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里放置ListView Adapter的一些公共逻辑
 *
 * @param <T> 指代了ListView Item对应的数据Entity类型
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Activity activity;
    private List<T> dataList;
    private LayoutInflater inflater;

    public BaseListAdapter(Activity activity, List<T> list) {
        if (list == null) {
            list = new ArrayList<T>();
        }
        this.activity = activity;
        this.dataList = list;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return this.dataSize();
    }

    public int dataSize() {
        return this.dataList.size();
    }

    public void setDataList(List<T> list) {
        if (list == null) {
            list = new ArrayList<T>();
        }
        this.dataList = list;
    }

    public void addDataList(List<T> list) {
        if (list == null) {
            list = new ArrayList<T>();
        }
        if (this.dataList != null) {
            this.dataList.addAll(list);
        } else {
            this.dataList = list;
        }
    }

    public void addData(T item) { this.dataList.add(item); }

    @Override
    public T getItem(int position) {
        return this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public LayoutInflater getInflater() {
        return this.inflater;
    }
}

/*
 * Each time the fragment's view is created, inflates the layout, lets the subclass bind views and
 * then load data. The loading-dialog helpers forward to the host when it is a BaseActivity.
 */
package com.brivotia.android.lib.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：加载getLayoutId()的布局，bindViews绑定控件后执行loadData
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike BaseActivity, a layout id of 0 is not skipped, so getLayoutId must name a real
        // layout.
        View root = inflater.inflate(getLayoutId(), container, false);
        bindViews(root);
        loadData();
        return root;
    }

    protected abstract int getLayoutId();

    protected void bindViews(View root) {
    }

    protected void loadData() {
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * 在宿主页面上显示加载对话框
     */
    protected void showLoading() {
        // Does nothing when the fragment is detached, because getActivity is then null, or when
        // the host is another kind of activity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
    }

    protected void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoadingDialog();
        }
    }
}

/*
 * Base screen for the MVP pattern: onCreate sets the layout, runs the three init hooks, then
 * starts loader 0, whose result is the presenter; onLoadFinished stores it and attaches this
 * screen to it, and onDestroy detaches it. Subclasses must supply onCreateLoader, the one
 * LoaderCallbacks method left unimplemented here. The loading dialog is shared by showLoading,
 * hideLoading and showError, and it is shown only while the showLoading or loading flag is set.
 */
package com.kf5.sdk.system.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.kf5.sdk.system.mvp.presenter.Presenter;
import com.kf5.sdk.system.mvp.view.BaseView;

/**
 * 功能介绍：MVP界面基类。Presenter由Loader创建并保存，交付后绑定当前界面。
 * 子类在initView/initViews里找控件，在initData里准备数据；showLoading/loading为真时请求期间显示加载框
 */
public abstract class BaseMvpActivity<P extends Presenter, V> extends FragmentActivity implements LoaderManager.LoaderCallbacks<P>, BaseView {

    protected Activity activity;
    protected Context context;
    protected P presenter;
    protected boolean showLoading;
    protected boolean loading;
    private ProgressDialog progressDialog;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        // The hooks run after setContentView so views can be found, and before initLoader, so
        // presenter is still null inside them.
        setContentView(getLayoutId());
        initView();
        initViews();
        initData();
        getSupportLoaderManager().initLoader(0, null, this);
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader<P> loader, P data) {
        presenter = data;
        // Attaching happens on every delivery, including when the kept presenter is delivered
        // again to a recreated activity.
        presenter.attachView((V) this);
    }

    @Override
    public void onLoaderReset(Loader<P> loader) {
        presenter = null;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the window it
        // belongs to.
        hideLoading();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showLoading(String title) {
        // Nothing is shown while the activity is finishing. The dialog is built once, cannot be
        // cancelled by the user and is reused with each new message.
        if ((showLoading || loading) && !isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(title);
            progressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 请求失败：关闭加载框，交给loadDataFailure
     */
    @Override
    public void showError(int code, String message) {
        hideLoading();
        loadDataFailure(code, message);
    }

    protected void loadDataFailure(int code, String message) {
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}

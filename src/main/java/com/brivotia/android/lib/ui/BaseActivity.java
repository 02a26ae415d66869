/*
 * Registers each page in ActivityStack from onCreate until onDestroy and uses flags so that
 * loadData and onBeforeExit each run once. It routes messages from a lazily created main-thread
 * Handler to onMessage and keeps at most one loading dialog; onDestroy tears the dialog and
 * handler down.
 */
package com.brivotia.android.lib.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brivotia.android.lib.R;
import com.brivotia.android.lib.ui.widget.SimpleProgressDialog;

/**
 * 页面基类。onCreate中依次执行：initData读取参数、setContentView(getLayoutId())、initViews、loadData、
 * onInitialized。退出前执行一次onBeforeExit。
 */
public abstract class BaseActivity extends FragmentActivity {

    private Handler handler;
    private Dialog loadingDialog;
    /**
     * Set by exit, so onBeforeExit runs once even though back press, the title-bar button and
     * onDestroy all call exit.
     */
    private boolean exited = false;
    private boolean destroyed = false;
    /**
     * True once loadData has run, so onResume does not load again.
     */
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which is why this step comes
        // first.
        int feature = getTitleBarFeature();
        if (feature >= 0) {
            requestWindowFeature(feature);
        }
        ActivityStack.getInstance().push(this);
        initData(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initViews();
        // Marking loaded here stops the first onResume from calling loadData a second time.
        if (!isLazyLoad()) {
            loaded = true;
            loadData();
        }
        onInitialized();
    }

    /**
     * @return 页面布局，0表示页面没有布局
     */
    protected abstract int getLayoutId();

    /**
     * @return 窗口特性，小于0表示不设置
     */
    protected int getTitleBarFeature() {
        return Window.FEATURE_NO_TITLE;
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initViews() {
    }

    protected void loadData() {
    }

    /**
     * @return true时loadData推迟到页面第一次显示（onResume）时执行
     */
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            loadData();
        }
    }

    protected void onInitialized() {
    }

    protected void onBeforeExit() {
    }

    protected void onMessage(Message msg) {
    }

    protected String getPageTitle() {
        return "";
    }

    /**
     * 标题栏：显示页面标题，左侧按钮关闭页面
     */
    protected void initTitleBar() {
        // onCreate does not call this. A subclass calls it after setContentView; called before
        // that, the views are not found and nothing is bound.
        TextView titleView = findViewById(R.id.title_bar_title_txt);
        if (titleView != null) {
            titleView.setText(getPageTitle());
        }
        View backView = findViewById(R.id.title_bar_left_layout);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // exit comes first, so onBeforeExit runs before finishing, and the later
                    // onDestroy skips it.
                    exit();
                    finish();
                }
            });
        }
    }

    public Handler getHandler() {
        if (handler == null) {
            // Bound to the main looper, so onMessage runs on the UI thread whatever thread sends
            // the message.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    onMessage(msg);
                }
            };
        }
        return handler;
    }

    public void showLoadingDialog() {
        showLoadingDialog(null, null);
    }

    public void showLoadingDialog(String title, String message) {
        // Skipped when the page is closing or a dialog is already showing, so repeated calls never
        // stack dialogs.
        if (isAlive() && (loadingDialog == null || !loadingDialog.isShowing())) {
            loadingDialog = SimpleProgressDialog.showLoading(this, title, message);
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The reference is cleared even when the dialog was already hidden, so the next show
        // creates a new one.
        loadingDialog = null;
    }

    /**
     * @return 页面没有在关闭或已销毁时为true
     */
    public boolean isAlive() {
        return !destroyed && !isFinishing();
    }

    @Override
    public void onBackPressed() {
        exit();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // onBeforeExit runs before the page is marked destroyed and before the dialog and pending
        // messages are cleared.
        exit();
        destroyed = true;
        dismissLoadingDialog();
        if (handler != null) {
            // Dropping queued messages keeps onMessage from running after the page is gone.
            handler.removeCallbacksAndMessages(null);
        }
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    private void exit() {
        if (!exited) {
            exited = true;
            onBeforeExit();
        }
    }
}

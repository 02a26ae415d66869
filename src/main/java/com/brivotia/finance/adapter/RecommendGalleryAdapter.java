/*
 * Shows each recommended item on the main page as a web page loaded from its jumpUrl into a
 * WebView row. getView reuses rows through a RecommendViewHolder stored in the view tag, and
 * bindWebView applies settings on every bind but attaches the ProxyBridge, the WebViewClient and
 * the WebChromeClient only once per holder. Navigation is split by host: links on the current
 * page's host load in the same WebView, and all others are handed to the system as a view intent.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivotia.android.lib.ui.BaseActivity;
import com.brivotia.finance.R;
import com.brivotia.finance.entity.MainPageRecommendItem;
import com.brivotia.finance.utils.ProxyBridge;

import java.util.List;

/**
 * 首页推荐商品广告Gallery Adapter
 *
 */
public class RecommendGalleryAdapter extends BaseListAdapter<MainPageRecommendItem> {
    public RecommendGalleryAdapter(Activity activity, List<MainPageRecommendItem> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.getInflater().inflate(R.layout.item_recommend_gallery, null);

            viewHolder = new RecommendViewHolder();
            viewHolder.webView = convertView.findViewById(R.id.webview_for_recommend_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecommendViewHolder) convertView.getTag();
        }

        MainPageRecommendItem item = this.getItem(position);
        this.bindWebView(viewHolder, item);

        return convertView;
    }

    private void bindWebView(RecommendViewHolder viewHolder, MainPageRecommendItem item) {
        // Enables JavaScript, lets scripts open windows and raises render priority; these calls
        // repeat on every bind with the same values.
        WebSettings webSettings = viewHolder.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // proxyBridge doubles as the marker that this holder's WebView is already set up, so a
        // recycled row isn't given a second bridge or new clients.
        if (viewHolder.proxyBridge == null) {
            // The cast requires the adapter's activity to be a BaseActivity.
            viewHolder.proxyBridge = new ProxyBridge((BaseActivity) activity, viewHolder.webView);
            // Page scripts reach the bridge under the name proxybridge.
            viewHolder.webView.addJavascriptInterface(viewHolder.proxyBridge, "proxybridge");

            viewHolder.webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url != null) {
                        // 只有与当前页面同一站点的链接留在带有proxybridge的WebView中，其他站点交给系统打开
                        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                            view.loadUrl(url);
                        } else {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                    // Returning true in every case means the WebView never loads a link on its
                    // own; each link goes only through the branches above.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });
            viewHolder.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                    return super.onJsConfirm(view, url, message, result);
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                }
            });
        }

        // Loading happens on every bind, so a recycled row replaces the previous item's page.
        viewHolder.webView.loadUrl(item.jumpUrl);
    }

    private class RecommendViewHolder {
        public WebView webView;
        public ProxyBridge proxyBridge;
    }
}

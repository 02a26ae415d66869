/*
 * Hosts a WebView set up from a WebViewConfig passed in the launching intent. initViews reads the
 * config and merchant name, finds the views and sets up the bottom bar. loadData then turns on
 * JavaScript, attaches the proxybridge object and both clients, and loads either a remote URL or a
 * local page. The WebViewClient keeps same-host links inside the view and hands tel: and
 * other-host links to the system, while onPageFinished keeps the back and forward buttons in step
 * with the history. The lifecycle callbacks forward resume, pause and destroy to the WebView.
 */
package com.brivotia.finance.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.utils.ProxyBridge;
import com.brivotia.finance.utils.ToastUtils;

import java.io.File;
import java.io.Serializable;

public class TSFinanceWebViewActivity extends BaseActivity {

	private WebView webView = null;

	/**
	 * When non-empty this fixes the title bar text; when empty, onReceivedTitle fills the title
	 * from the loaded page.
	 */
	private String merchantName = null;

	private String url = null;

	private String localBasePath = null;

	private String localIndexHtmlPath = null;

	private TextView titleView = null;

	private boolean showTitleBar;

	private boolean useUserId;

	private boolean useUserToken;

	private boolean setCookie;

	private boolean showBottomBar;

	private WebViewConfig config;

	// 底部导航按钮
	private ImageButton prevButton;

	private ImageButton nextButton;

	private ImageButton refreshButton;

	/**
	 * Created on the first loadData and reused after that, so the same bridge object stays bound
	 * to this WebView.
	 */
	private ProxyBridge proxyBridge = null;

	@Override
	protected int getTitleBarFeature() {
		return -1;
	}

	/**
	 * Uses webView, titleView and the three navigation buttons that initViews assigns, so it must
	 * run after initViews.
	 */
	@Override
	protected void loadData() {
		// 设置WebView属性
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webView.setDownloadListener(new DownloadStartListener());
		if (proxyBridge == null) {
			proxyBridge = new ProxyBridge(this, webView);
		}
		// Exposed to page scripts under the name proxybridge; page scripts can only reach it
		// because JavaScript is enabled above.
		webView.addJavascriptInterface(proxyBridge, "proxybridge");
		// WebViewClient就是要辅助WebView的请求和网页信息等,解决网页跳转
		webView.setWebViewClient(new WebViewClient() {

			// 返回true表示由WebView自己处理这个链接，需要手动调用webView.loadUrl(url)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The method always returns true, so the WebView never follows a link on its own:
				// each link is either loaded here explicitly or passed to another app, and a null
				// URL is dropped. For example, from a page on a.example, a link to a.example/b
				// loads in this view, while one to b.example/c opens externally.
				if (url != null) {
					// 以 tel: 协议开头的话，就跳转到系统的拨号界面
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
						view.loadUrl(url);
					} else {
						// 其他站点的链接交给系统浏览器打开，proxybridge只留给当前站点的页面
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissLoadingDialog();
				// Enablement comes from the WebView's own history after every finished page, and
				// this is what first lifts the disabled state set in initViews.
				prevButton.setEnabled(view.canGoBack());
				nextButton.setEnabled(view.canGoForward());
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				dismissLoadingDialog();
			}
		});
		// 该类也是用于辅助WebView函数的，但他更像一个浏览器。
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// A merchant name from the intent always wins over the page's own title.
				if (TextUtils.isEmpty(merchantName)) {
					titleView.setText(title);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

			public void openFileChooser(ValueCallback<Uri> uploadFile) {
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

		});

		String loadUrl;
		if (StringUtils.isNotEmpty(this.url)) {
			loadUrl = this.url;
			if (!URLUtil.isNetworkUrl(loadUrl)) {
				loadUrl = "http://" + loadUrl;
			}
		} else {
			if (localBasePath != null && !localBasePath.startsWith("file:///")) {
				localBasePath = "file:///" + localBasePath;
			}
			webView.loadDataWithBaseURL(localBasePath, localIndexHtmlPath, "text/html", "utf-8", null);
			loadUrl = localBasePath + File.separator + localIndexHtmlPath;
		}
		webView.loadUrl(loadUrl);
		// The navigation listener is attached only here, so the bottom buttons do nothing before
		// loadData runs.
		nextButton.setOnClickListener(navigationListener);
		prevButton.setOnClickListener(navigationListener);
		refreshButton.setOnClickListener(navigationListener);
	}

	@Override
	protected void onBeforeExit() {
		super.onBeforeExit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview;
	}

	@Override
	protected String getPageTitle() {
		// Falls back to a fixed title when no merchant name came with the intent.
		return TextUtils.isEmpty(merchantName) ? "商户信息" : merchantName;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back first walks the WebView history; the key reaches the default handling only when
		// there is no page to go back to.
		if ((KeyEvent.KEYCODE_BACK == keyCode) && webView.canGoBack()) {
			webView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void initViews() {
		// The extras and the WebViewConfig under INTENT_KEY_WEBVIEW_PARAMETERS_CONFIG must be
		// present, because a missing bundle or config throws a NullPointerException in the lines
		// below.
		Bundle bundle = super.getIntent().getExtras();
		merchantName = bundle.getString("INTENT_KEY_WEBVIEW_MERCHANT_NAME");
		initTitleBar();
		titleView = super.findViewById(R.id.title_bar_title_txt);
		// 获取传递的参数配置
		config = (WebViewConfig) bundle.getSerializable("INTENT_KEY_WEBVIEW_PARAMETERS_CONFIG");
		url = config.getUrl();
		localBasePath = config.getLocalBasePath();
		localIndexHtmlPath = config.getLocalIndexHtmlPath();

		// WebViewConfig has no getter for showBottomCloseBtn, so its private field is read
		// directly, which the enclosing class may do for its nested class.
		boolean showBottomCloseBtn = config.showBottomCloseBtn;
		useUserId = config.isUseUserId();
		useUserToken = config.isUseUserTokean();
		setCookie = config.isSetCookie();
		showBottomBar = config.isShowBottomBar();
		showTitleBar = config.isShowTitleBar();
		// With neither a URL nor a local path, the user sees an error toast and the activity
		// finishes. finish() does not return from this method, so the setup below still runs.
		if (StringUtils.isEmpty(url) && StringUtils.isEmpty(localBasePath) && StringUtils.isEmpty(localIndexHtmlPath)) {
			ToastUtils.showToast(this, "链接地址错误！");
			this.finish();
		}
		webView = findViewById(R.id.webview_wifi_portal);
		WebSettings settings = webView.getSettings();
		// Only local content takes this branch: caching is turned off and the existing cache, disk
		// files included, is cleared, so local pages are always read fresh.
		if (!StringUtils.isNotEmpty(url)) {
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.clearCache(true);
		}
		View relativeBottom = findViewById(R.id.relative_bottom);
		// The bottom bar with back, forward and refresh is shown only when the config asks for it.
		if (showBottomBar) {
			relativeBottom.setVisibility(View.VISIBLE);
			relativeBottom.setBackgroundColor(Color.parseColor("#242C33"));
		} else {
			relativeBottom.setVisibility(View.GONE);
		}
		View closeWebViewBtn = findViewById(R.id.closeWebView);
		// When shown, the close button simply finishes the activity.
		if (showBottomCloseBtn) {
			closeWebViewBtn.setVisibility(View.VISIBLE);
			closeWebViewBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TSFinanceWebViewActivity.this.finish();
				}
			});
		} else {
			closeWebViewBtn.setVisibility(View.GONE);
		}
		prevButton = this.findViewById(R.id.img_prev);
		nextButton = this.findViewById(R.id.img_next);
		refreshButton = this.findViewById(R.id.img_freshen);
		// Both history buttons start disabled, and onPageFinished enables them once a page has
		// loaded.
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);
	}

	/**
	 * Serializable settings object that the launcher fills through setters and puts in the intent
	 * extras; initViews copies its values into the activity's fields once.
	 */
	public static class WebViewConfig implements Serializable {

		private static final long serialVersionUID = -5390932162043027979L;

		private String url;

		private String localBasePath;

		private String localIndexHtmlPath;

		private boolean showBottomCloseBtn;

		private boolean useUserId;

		private boolean useUserTokean;

		private boolean setCookie;

		private boolean showBottomBar;

		private boolean showTitleBar;

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setLocalBasePath(String localBasePath) {
			this.localBasePath = localBasePath;
		}

		public String getLocalBasePath() {
			return localBasePath;
		}

		public void setLocalIndexHtmlPath(String localIndexHtmlPath) {
			this.localIndexHtmlPath = localIndexHtmlPath;
		}

		public String getLocalIndexHtmlPath() {
			return localIndexHtmlPath;
		}

		/**
		 * 设置是否设置Cookie
		 */
		public void setSetCookie(boolean setCookie) {
			this.setCookie = setCookie;
		}

		/**
		 * 是否设置Cookie
		 */
		public boolean isSetCookie() {
			return setCookie;
		}

		public void setShowBottomBar(boolean showBottomBar) {
			this.showBottomBar = showBottomBar;
		}

		public boolean isShowBottomBar() {
			return showBottomBar;
		}

		public void setShowBottomCloseBtn(boolean showBottomCloseBtn) {
			this.showBottomCloseBtn = showBottomCloseBtn;
		}

		public void setShowTitleBar(boolean showTitleBar) {
			this.showTitleBar = showTitleBar;
		}

		public boolean isShowTitleBar() {
			return showTitleBar;
		}

		public void setUseUserId(boolean useUserId) {
			this.useUserId = useUserId;
		}

		public boolean isUseUserId() {
			return useUserId;
		}

		public boolean isUseUserTokean() {
			return useUserTokean;
		}

		public void setUseUserTokean(boolean useUserTokean) {
			this.useUserTokean = useUserTokean;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the activity's resume and pause to the WebView, guarded in case webView was
		// never assigned.
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView first, then lets the base class run its own teardown.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * One listener serves the three bottom buttons and picks the action by view id; refresh shows
	 * a toast and reloads the current page.
	 */
	private View.OnClickListener navigationListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_prev :// 后退
					webView.goBack();
					break;
				case R.id.img_next :// 前进
					webView.goForward();
					break;
				case R.id.img_freshen :
					// 刷新
					ToastUtils.showToast(TSFinanceWebViewActivity.this, "刷新中...");
					webView.reload();
					break;
				default :
					break;
			}
		}
	};

	/**
	 * Any download a page starts is handed to whichever app handles ACTION_VIEW for its URL; the
	 * user agent, disposition, mime type and length are not used.
	 */
	private class DownloadStartListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}

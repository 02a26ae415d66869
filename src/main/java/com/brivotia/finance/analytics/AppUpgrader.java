/*
 * Checks the server for a newer app version, asks the user to install or download it, then
 * downloads, verifies the file by MD5, launches the system package installer and kills the
 * process. checkUpgrade posts the current version and receives an AppUpgradeItem.
 * showUpgradeDialog reuses an already-downloaded apk when isApkValid confirms its MD5; otherwise
 * it offers a DownloadTask whose DownloadProgressListener updates a progress dialog on the main
 * thread. Integer tags report progress to the host activity when it implements UpgradeTagListener.
 * The shared upgradeDialog field lets a failed download turn that dialog into a retry prompt.
 */
package com.brivotia.finance.analytics;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivotia.android.lib.cache.CacheDirectory;
import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.cache.NetworkUtils;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.android.lib.cache.digest.Md5Utils;
import com.brivotia.android.lib.ui.ActivityStack;
import com.brivotia.android.lib.ui.BaseActivity;
import com.brivotia.finance.R;
import com.brivotia.finance.base.AppConstants;
import com.brivotia.finance.base.TSFinanceApplication;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.dialog.MessageDialog;
import com.brivotia.finance.entity.AppUpgradeItem;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.FileDownloader;
import com.brivotia.finance.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 执行版本的升级
 */
public class AppUpgrader {

	private static final String TAG=AppUpgrader.class.getSimpleName();

	public interface UpgradeTagListener {
		/**
		 * 提示版本更新检测状态<br>
		 *
		 * @param tag
		 *            0 - 检测失败<br>
		 *            1 - 检测通过，且有新类型<br>
		 *            2 - 检测通过，且无新类型<br>
		 *            3 - 安装包下载成功<br>
		 *            5 - 检测暂停<br>
		 *            6 - 检测取消<br>
		 */
		public void setCheckUpgradeTag(int tag);
	}

	/**
	 * Set only when the host activity itself implements the listener; otherwise every
	 * notifyUpgradeTag call does nothing.
	 */
	private UpgradeTagListener tagListener = null;
	private BaseActivity hostUi;

	public AppUpgrader(BaseActivity hostUi) {
		this.hostUi = hostUi;
		if (hostUi instanceof UpgradeTagListener) {
			this.tagListener = (UpgradeTagListener) hostUi;
		}
	}

	private void notifyUpgradeTag(int tag) {
		if (tagListener != null) {
			tagListener.setCheckUpgradeTag(tag);
		}
	}

	/**
	 * 检测版本信息.<br>
	 *
	 * @param alert
	 *            检测的过程中，alert为true表示有提示框，alert为false表示背后悄悄的执行升级
	 * @param flash
	 *            未使用
	 * @param upgradeDesc
	 *            提示信息的内容
	 */
	public void checkUpgrade(final boolean alert, final boolean flash, final String upgradeDesc) {
		// 如果没有内部存储卡，则不检测升级
		if (TextUtils.isEmpty(CacheDirectory.getStorageDir(TSFinanceApplication.getInstance()))) {
			// Without a storage directory the apk has nowhere to go, so the check stops with tag 5
			// before any network call, even in silent mode.
			ToastUtils.showToast(hostUi, "无存储卡读写权限，无法升级!");
			notifyUpgradeTag(5);
			return;
		} else if (alert) {
			// 如果网络不可用，则不检测升级
			if (!NetworkUtils.isNetworkAvailable(this.hostUi)) {
				// The network check and the waiting toast run only when alert is true; a silent
				// check goes straight to the request and any failure lands in onFailure.
				ToastUtils.showToastByResId(this.hostUi, R.string.network_not_reachable_prompt);
				notifyUpgradeTag(5);
				return;
			}
			ToastUtils.showToast(this.hostUi, "正在检测新版本，请等待……");

		}

		JSONObject params = new JSONObject();
		try {
			// The server decides from this version name whether an update is needed.
			params.put("version", UserSessionStore.getAppVersionName());//设置版本名称
			params.put("channel", "offical"); //设置app channel
			HttpRequestManager.getInstance().postJson("https://api.loanapp.example/common/getUpdateInfo", params, new JsonResponseCallback<AppUpgradeItem>() {
				@Override
				public Class getDataClass() {
					return AppUpgradeItem.class;
				}

				@Override
				public void onSuccess(AppUpgradeItem data) {
					// tag starts at 1 and drops to 2 only when no update is needed; if needUpdate
					// is 1 but the download URL is empty, no dialog is shown yet tag 1 is still
					// reported.
					int tag = 1;
					if (data!=null) {
						if (1 == data.needUpdate) {
							if (StringUtils.isNotEmpty(data.apkDownloadUrl)) {
								// Returning here skips notifyUpgradeTag, so once a dialog is shown
								// the listener hears nothing until the user cancels (6) or
								// installation starts (3).
								showUpgradeDialog(data, upgradeDesc);
								return;
							}
						} else {
							//如果已是最新版本，清空缓存的apk文件信息
							clearApkCache();
							// Cached apk files were just deleted so a stale download is not reused
							// later; tag 2 reports that no update exists.
							tag = 2;
						}
					} else {
						//没有返回版本信息，同样清空缓存的apk文件信息
						clearApkCache();
						tag = 2;
					}
					notifyUpgradeTag(tag);
				}

				@Override
				public void onListSuccess(ArrayList<AppUpgradeItem> data, int totalCount) {

				}

				@Override
				public void onFailure(int errorNo, String errorMessage, Exception exception) {
					if (alert) {
						ToastUtils.showToast(AppUpgrader.this.hostUi, "网络异常，请稍后再试……");
					}
					notifyUpgradeTag(0);
				}
			});
		} catch (Exception e) {
			// A failure while building the JSON or starting the request is reported like a network
			// failure, with tag 0, but without a toast.
			notifyUpgradeTag(0);
		}
	}

	/**
	 * 清除掉旧版本的文件
	 */
	private void clearApkCache() {
		File updateDir = new File(AppConstants.StoragePaths.upgradeDir);
		// A missing directory means there is nothing to clear; only plain files directly inside it
		// are deleted, and subdirectories are skipped.
		if (!updateDir.exists() || !updateDir.isDirectory()) {
			return;
		}
		File[] files = updateDir.listFiles();
		for (File file : files) {
			if (!file.isFile()) {
				continue;
			}
			try {
				file.delete();
			} catch (Exception e) {
				//do nothing
			}
		}
	}

	/**
	 * 显示版本升级的提示框<br>
	 */
	private void showUpgradeDialog(final AppUpgradeItem upgradeItem, String desctition) {
		String upgradeDesc = desctition;
		// The caller's description wins; otherwise the server's apkUpgradeDesc is used, and
		// otherwise the default prompt resource.
		if (!StringUtils.isNotEmpty(upgradeDesc)) {
			if (TextUtils.isEmpty(upgradeItem.apkUpgradeDesc)) {
				// 设置默认的升级描述信息
				upgradeDesc = this.hostUi.getResources().getString(R.string.app_upgrade_default_prompt_info);
			} else {
				upgradeDesc = upgradeItem.apkUpgradeDesc;
			}
		}
		// The name comes from the server's version, e.g. apkVersion "2.1" gives loanapp_2.1.apk.
		// DownloadTask builds the same path, so a finished download is found here on the next
		// check.
		final File apkFile = new File(AppConstants.StoragePaths.upgradeDir, "loanapp_" + upgradeItem.apkVersion + ".apk");
		// 校验安装包的完整性和合法性
		if (this.isApkValid(apkFile, upgradeItem)) {
			// 如果是强制升级
			if (upgradeItem.forceUpgrade==1) {
				// A forced upgrade with a verified file installs at once without asking, which
				// also exits the app.
				installApk(apkFile);
			}
			/**
			 * 有可直接安装的安装包，提示安装<br>
			 */
			else {
				MessageDialog upgradeDialog =  new MessageDialog(this.hostUi);
				upgradeDialog.setTitleText("友情提示")
						.setContentText(upgradeDesc);
				upgradeDialog.setLeftButton("取消", new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						notifyUpgradeTag(6);
					}
				});
				upgradeDialog.setRightButton("安装", new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						installApk(apkFile);
					}
				});
				upgradeDialog.setCancelable(false);
				upgradeDialog.setCanceledOnTouchOutside(false);
				upgradeDialog.show();
			}
		}
		/**
		 * 没有可直接安装的安装包，显示嵌套对话框<br>
		 */
		else {
			// Assigned to the field rather than a local because the upgrade button hands it to
			// DownloadTask, which reuses it for the failure and retry message.
			upgradeDialog = new MessageDialog(this.hostUi)
					.setTitleText("友情提示")
					.setContentText(upgradeDesc);
			// 非强制升级时显示左边的取消按钮
			if (upgradeItem.forceUpgrade != 1) {
				// A forced upgrade gets no cancel button, and cancel and outside-touch are
				// disabled below, so the only way out is the upgrade button.
				upgradeDialog.setLeftButton("取消", new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						notifyUpgradeTag(6);
					}
				});
			}
			upgradeDialog.setRightButton("升级", new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					new DownloadTask(AppUpgrader.this.hostUi, upgradeItem,
							AppUpgrader.this.upgradeDialog).execute();
				}
			});
			upgradeDialog.setCancelable(false);
			upgradeDialog.setCanceledOnTouchOutside(false);
			upgradeDialog.show();
		}
	}

	/**
	 * Holds the most recent download prompt so DownloadTask can reopen it with a retry button
	 * after a failed download.
	 */
	private MessageDialog upgradeDialog  ;

	/**
	 * 下载安装包时候的异步操作<br>
	 */
	private class DownloadTask extends AsyncTask<Void, Void, Integer> {

		private MessageDialog progressDialog;
		private BaseActivity hostUi;
		private MessageDialog resultDialog;
		private AppUpgradeItem appItem = null;
		private File apkFile = null;

		public DownloadTask(BaseActivity hostUi, AppUpgradeItem appItem, MessageDialog resultDialog) {
			super();
			this.hostUi = hostUi;
			this.appItem = appItem;
			this.resultDialog = resultDialog;
		}


		protected void onPreExecute() {
			super.onPreExecute();
			this.progressDialog = new MessageDialog(this.hostUi);
			this.progressDialog.setContentText("准备下载程序，请等待...");
			this.progressDialog.setCancelable(false);
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.show();
			// Built here on the main thread, before doInBackground reads it on a worker thread.
			apkFile = new File(AppConstants.StoragePaths.upgradeDir, "loanapp_" + appItem.apkVersion + ".apk");
		}

		protected Integer doInBackground(Void... params) {
			// Result 1 means the downloader reported success; 2 covers failure or an empty URL.
			// The MD5 check happens later in onPostExecute.
			int taskResult = 2;
			// 下载安装包
			if(!TextUtils.isEmpty(appItem.apkDownloadUrl)){
				FileDownloader.DownloadResult downloadResult  = FileDownloader.getInstance().startDownload(appItem.apkDownloadUrl,
						apkFile, false, new DownloadProgressListener(progressDialog));
				if (downloadResult == FileDownloader.DownloadResult.SUCCESS) {
					taskResult = 1;
				} else {
					taskResult = 2;
				}
			}
			return taskResult;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// 下载操作完成，立即关闭下载对话框
			if (this.progressDialog!=null && this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
			boolean errorFlag = true;
			// A successful download still counts as an error unless the file's MD5 matches apkMd5,
			// ignoring case; a missing apkMd5 also fails.
			if (result == 1) {
				//如果文件合法,则立即提示用户安装
				if(StringUtils.isNotEmpty(appItem.apkMd5)&& appItem.apkMd5.equalsIgnoreCase(
						Md5Utils.fileMd5(apkFile.getPath()))) {
					Logger.log(TAG, "下载的文件合法");
					errorFlag = false;
					installApk(apkFile);
				}
			}
			if (errorFlag) {
				// 如果安装包本身就无效，删除掉无效的安装包文件
				if (apkFile!=null && apkFile.exists()) {
					apkFile.delete();
				}
				// The .tmp sibling is deleted too, so a retry starts without leftovers of a
				// partial download.
				File tmpFile = new File(apkFile.getAbsolutePath()
						+ ".tmp");
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
				// The failure prompt appears 200 ms later via the activity's handler, reusing
				// resultDialog with a retry button that starts a fresh DownloadTask for the same
				// item.
				hostUi.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						resultDialog.setContentText("下载失败，请重新进行下载！");
						resultDialog.setRightButton("重试", new android.view.View.OnClickListener() {
							@Override
							public void onClick(android.view.View v) {
								new DownloadTask(hostUi, appItem,
										resultDialog).execute();
							}
						});
						resultDialog.show();
					}
				}, 200);
			}
		}
	}

	/**
	 * 下载的过程中提示进度<br>
	 */
	private static class DownloadProgressListener implements FileDownloader.DownloadListener {

		private final MessageDialog dialog;
		private Handler mainHandler = null;
		/**
		 * Starts at -1 so the first progress call, even at 0%, updates the text.
		 */
		private int lastPercent = -1;

		public DownloadProgressListener(MessageDialog dialog) {
			this.dialog = dialog;
			this.mainHandler = new Handler(Looper.getMainLooper());
		}

		@Override
		public void onStart() {
			if (null != this.mainHandler) {
				this.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						DownloadProgressListener.this.dialog
								.setContentText("已经下载了0%,请耐心等待...");
					}
				});
			}
		}

		@Override
		public void onProgress(int count, int length) {
			// Rounded percentage, e.g. 512 of 2048 bytes gives 25; a post happens only when this
			// value rises, so the text changes at most once per percentage point.
			final int percent = Math.round((float) count / (float) length * 100);
			if (percent > this.lastPercent) {
				this.lastPercent = percent;
				this.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						DownloadProgressListener.this.dialog
								.setContentText("已经下载了"
										+ percent + "%,请耐心等待...");
					}
				});
			}
		}

		@Override
		public void onFinish() {
			if (null != this.mainHandler) {
				this.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast(TSFinanceApplication.getInstance().getApplicationContext(), "下载完成");
						DownloadProgressListener.this.dialog
								.setContentText("下载完成，准备执行安装，请等待...");
					}
				});
			}
		}

		@Override
		public void onError(String errorMessage) {
			if (null != this.mainHandler) {
				this.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast(TSFinanceApplication.getInstance().getApplicationContext(), "网络异常，请稍后重试");
					}
				});
			}
		}
	}

	/**
	 * 判断安装包是否合法,移除无效的安装包文件,避免后续出现问题<br>
	 */
	private boolean isApkValid(File file, AppUpgradeItem item) {
		// Returns true only when the file exists and its MD5 matches. A mismatched file is
		// deleted, and any .tmp leftover is removed whenever file is non-null, so a false result
		// leaves no stale files before downloading.
		boolean isValid = false;
		boolean needRemove = true;
		if (null != file) {
			// 删除无效的下载文件
			if (file.exists()) {
				// 如果校验通过，则不需要删除该文件
				if (StringUtils.isNotEmpty(item.apkMd5) && item.apkMd5.equalsIgnoreCase(
						Md5Utils.fileMd5(file.getPath()))) {
					isValid = true;
					needRemove = false;
				}
				if (needRemove) {
					file.delete();
				}
			}
			// 删除掉无效的临时文件
			File tmpFile = new File(file.getAbsolutePath()
					+ ".tmp");
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
		}
		return isValid;
	}

	/**
	 * 获取到合法的安装包程序后,执行安装操作<br>
	 */
	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer activity start on its own task, since the app process is
		// killed right after.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		this.hostUi.startActivity(intent);
		// Tag 3 is sent before exitApp because the process ends immediately afterwards.
		notifyUpgradeTag(3);
		exitApp();
	}

	/**
	 * 版本升级的时候退出APP<br>
	 */
	private void exitApp() {
		ActivityStack.getInstance().finishAll();
		// finishAll closes the activities first; killProcess then ends the process so the
		// installer can replace the app.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

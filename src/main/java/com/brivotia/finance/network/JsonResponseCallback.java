/*
 * Base callback that turns a JSON reply of the form {code, message, data} into typed calls on
 * subclasses. The overrides a(Request,int) and readResponseBody record the url and the HTTP
 * status, which handleBody reads later, and a(Object,int) passes the body text to handleBody.
 * handleBody sends code 1 to parseData and reports any other code through onFailure. For codes
 * 997, 998 and 994 it also opens the login, lock or upgrade flows. When isCacheEnabled is true,
 * parsed network data is written to the cache under the recorded url.
 */
package com.brivotia.finance.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brivotia.android.lib.cache.DataCache;
import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.android.lib.ui.ActivityStack;
import com.brivotia.finance.R;
import com.brivotia.finance.activity.MainActivity;
import com.brivotia.finance.base.TSFinanceApplication;
import com.brivotia.finance.utils.ActivityNavigator;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonResponseCallback<T> extends com.a.a.a.b.a {
	private static final String TAG = JsonResponseCallback.class.getSimpleName();
	/**
	 * Read once when the class loads, so TSFinanceApplication must exist by then.
	 */
	public static final String INTERNAL_ERROR_MESSAGE = TSFinanceApplication.getInstance().getResources().getString(R.string.text_for_server_internal_error);
	
	private String requestUrl = null;
	/**
	 * Starts at 200 and is overwritten by readResponseBody; the failures for an empty or
	 * unreadable body report this value.
	 */
	private int responseCode = 200;
	/**
	 * Created with each callback, so a callback must be built on a thread with a Looper; it runs
	 * the delayed navigation in handleBody.
	 */
	private Handler handler = new Handler();

	@Override
	public void a(Object response, int id) {
		handleBody((String)response,id);
	}

	@Override
	public Object b(Response response, int id) throws Exception {
		return readResponseBody(response,id);
	}
	
	public abstract void onSuccess(T result);
	public abstract void onListSuccess(ArrayList<T> result,int total);
	public abstract void onFailure(int code,String message,Exception error);
	
	public void onCacheSuccess(T result){
		
	}
	
	public void onCacheListSuccess(ArrayList<T> result,int total){
		
	}
	
	/**
	 * Decides how parseData treats data: for JSONObject, JSONArray or String the value is handed
	 * over as it is, and any other class is parsed with fastjson.
	 */
	public abstract Class<T> getDataClass();
	
	/**
	 * 返回当前的数据请求，是否允许缓冲，有子类进行重写，默认是不缓冲的
	 */
	public boolean isCacheEnabled(){
		return false;
	}
	
	/**
	 * HttpRequestManager's get and postJson read this as the read timeout.
	 */
	public long getTimeoutMillis() {
		return 10000;
	}
	
	/**
	 * Every HttpRequestManager send method passes this value to
	 * UserSessionStore.buildRequestHeaders.
	 */
	public int getCacheMode(){
		return 0;
	}
	
	/**
	 * 是否对响应结果进行强制重新登录的判断操作
	 */
	public boolean shouldForceRelogin(){
		// Returning true makes handleBody replace any server code with 997, which starts the
		// re-login navigation.
		return false;
	}
	
	/**
	 * Stores the HTTP status before reading the body; string() consumes the body, so it can be
	 * read only once.
	 */
	public String readResponseBody(Response response, int id) throws Exception{
		responseCode = response.code();
		Logger.debug(TAG, "nHttpResponseCode="+responseCode);
		return response.body().string();
	}
	
	
	@Override
	public void a(Call call, Exception e, int id) {
		if(e instanceof SocketTimeoutException){
			onFailure(Integer.MAX_VALUE, TSFinanceApplication.getInstance().getStringOrDefault(R.string.text_for_network_connection_timeout_error), e);
		}else {
			onFailure(Integer.MAX_VALUE, INTERNAL_ERROR_MESSAGE, e);
		}
	}
	
	
	
	@Override
	public void a(Request request, int id) {
		// Keeps the parent's handling, then records the final url, which handleBody uses as the
		// cache key.
		super.a(request, id);
		Logger.debug(TAG, "请求的地址是："+request.url().toString());
		this.requestUrl = request.url().toString();
	}

	/**
	 * 处理响应的主体信息
	 */
	public void handleBody(String body, int id) {
		// code stays -1 when the key is missing or not a number, so such a reply takes the
		// business failure branch with msg.
		int code = -1;
		String msg = "unknown error";
		//标识是否请求到网络数据
		boolean bNetworkData = false;
		
		Object objData = null;
		if(TextUtils.isEmpty(body)){
			onFailure(responseCode, "Bad body format", new RuntimeException("Bad body format"));
		}else{
			try {
				JSONObject json = new JSONObject(body);
				if(null == json){
					onFailure(responseCode, "Bad contain bad parameters", new RuntimeException("Bad contain bad parameters"));
				}else{
					if(json.has("code")){
						String str_code = json.getString("code");
						try {
							code = Integer.parseInt(str_code);
						} catch (NumberFormatException e) {
							
						}
					}
					if(json.has("message")){
						msg = json.getString("message");
					}
					///处理服务器吧被禁用的情况，强制进行重新登录的操作
					if(shouldForceRelogin()){
						code = 997;
					}
					///处理成功时的情形
					if(1 == code){
						// A reply with code 1 but no data key still succeeds with null, and
						// nothing is cached.
						if(json.has("data")){
							objData = json.get("data");
							bNetworkData = parseData(objData);
						}else {
							this.onSuccess(null);
						}
					}else if(-1 == code){///处理业务接口失败的情形，传递服务器返回的错误信息即可
						this.onFailure(code, msg, new RuntimeException(msg));
					}else{///处理非业务接口失败的情形
						// Navigation waits 200 ms and acts on the top activity. On MainActivity,
						// 998 opens the lock check and 997 the register screen. Elsewhere
						// MainActivity is relaunched with CLEAR_TOP and an extra of 2 for 998 or 3
						// for 997, and the current activity finishes. With no activity on top
						// nothing happens.
						if(998 == code || 997 == code){
							final int errorCode = code;
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									int backOperation = 3;
									Activity activity = ActivityStack.getInstance().getTopActivity();
									if(null != activity){
										if(activity instanceof MainActivity){
											if(998 == errorCode) {
												ActivityNavigator.startLockCheckActivity(activity, 3,false);
											}else {
												ActivityNavigator.startUserRegisterActivity(activity,0,true);
											}
										}else{
											Intent intent = new Intent();
											intent.setClass(activity, MainActivity.class);
											intent.putExtra("extra_back_to_main_operation", 998 == errorCode ? 2 : backOperation);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											activity.startActivity(intent);
											activity.finish();
										}
									}
								}
							}, 200);
							
						}else if(994 == code){
							// Code 994 starts the upgrade check; like 997 and 998 it still ends in
							// onFailure below.
							ActivityNavigator.startAppUpgradeIfNeeded();
						}
						this.onFailure(code, msg, new RuntimeException(msg));
					}
				}
			} catch (org.json.JSONException | com.alibaba.fastjson.JSONException e) {
				// Only a body that cannot be read ends here. An exception thrown by a callback
				// itself is not turned into a second callback.
				onFailure(responseCode, "Bad contain bad parameters", e);
			}
			// Only data that parseData delivered is cached, as its JSON text, under the url
			// recorded in a(Request,int); write errors are ignored.
			if(isCacheEnabled() && bNetworkData && null != objData && StringUtils.isNotEmpty(requestUrl)){
				Logger.debug(TAG, "将数据存入缓冲中");
				try {
					DataCache.writeCache(TSFinanceApplication.getInstance(), objData.toString(), requestUrl);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 进行指定类型对象的转换操作
	 */
	private boolean parseData(Object objData) {
		// Returns true only when real data reached onSuccess or onListSuccess. Each null or
		// mismatched case still calls onSuccess(null), and a parse exception goes to the catch in
		// handleBody, which reports onFailure.
		boolean bNetworkData = false;
		if(null == objData){
			onSuccess(null);
		}else{
			///检查当前的data的实际内容
			////检查模板类对应的class是否匹配
			Logger.debug(TAG, "data class="+objData.getClass().getSimpleName());
			Class<T> dataClass = getDataClass();
			// The first three checks look at the requested class, so asking for JSONObject when
			// data is an array gives onSuccess(null) rather than a parse.
			if(dataClass == JSONObject.class){
				Logger.debug(TAG, "要求返回JSONObject类");
				if(objData instanceof JSONObject){
					onSuccess((T) objData);
					bNetworkData = true;
				}else{
					onSuccess(null);
				}
			}else if(dataClass == JSONArray.class){
				Logger.debug(TAG, "要求返回JSONArray类");
				if(objData instanceof JSONArray){
					onSuccess((T) objData);
					bNetworkData = true;
				}else{
					onSuccess(null);
				}
			}else if(dataClass == String.class){
				Logger.debug(TAG, "要求返回String类");
				onSuccess((T) objData.toString());
				bNetworkData = true;
			}else if(objData instanceof JSONObject){
				Logger.debug(TAG, "JSONObject content");
				onSuccess((T) JSON.parseObject(objData.toString(), getDataClass()));
				bNetworkData = true;
			}else if(objData instanceof JSONArray){
				ArrayList<T> resultList = (ArrayList<T>) JSON.parseArray(objData.toString(), getDataClass());
				Logger.debug(TAG, "JSONArray content");
				onListSuccess(resultList, resultList.size());
				bNetworkData = true;
			}else if(objData.toString().startsWith("{")){
				Logger.debug(TAG, "JSONObject content");
				onSuccess((T) JSON.parseObject(objData.toString(), getDataClass()));
				bNetworkData = true;
			}else if(objData.toString().startsWith("[")){
				ArrayList<T> resultList = (ArrayList<T>) JSON.parseArray(objData.toString(), getDataClass());
				Logger.debug(TAG, "JSONArray content");
				onListSuccess(resultList, resultList.size());
				bNetworkData = true;
			}else{
				// Numbers, booleans and other plain values give onSuccess(null) and are not
				// cached; data:null arrives as JSONObject.NULL, whose text is "null", so it also
				// ends here.
				Logger.debug(TAG, "other content");
				onSuccess(null);
			}
		}
		return bNetworkData;
	}
}

/*
 * Sends HTTP requests as GET, JSON POST or gzip-compressed JSON POST, and each hands its reply to
 * a JsonResponseCallback. Every send method first calls loadFromCache, which posts through a
 * Handler so that a cached copy of the url's data can reach the callback's cache hooks. Headers
 * come from UserSessionStore.buildRequestHeaders using the callback's cache mode, or 0 when there
 * is no callback. An empty url is ignored, and the shared instance comes from getInstance.
 */
package com.brivotia.finance.network;

import android.os.Handler;
import android.text.TextUtils;

import com.a.a.a.a_2;
import com.alibaba.fastjson.JSON;
import com.brivotia.android.lib.cache.DataCache;
import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.base.TSFinanceApplication;
import com.brivotia.finance.base.UserSessionStore;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public final class HttpRequestManager {
	private static final String TAG = HttpRequestManager.class.getSimpleName();
	
	private static HttpRequestManager instance = null;
	
	/**
	 * Creates the shared instance lazily on the first call. The Handler field is created at that
	 * moment, so the first call must come from a thread with a Looper.
	 */
	public static HttpRequestManager getInstance(){
		if(null == instance){
			instance = new HttpRequestManager();
		}
		return instance;
	}

	private Handler handler = new Handler();
	
	/**
	 * Does nothing for a null or empty url. callback may be null, and then cache mode 0 and a
	 * 10000 ms value are used.
	 */
	public <T> void get(String url,Map<String, String> params, final JsonResponseCallback<T> callback){
		if(!TextUtils.isEmpty(url)){
			loadFromCache(url, callback);
			// The read timeout comes from the callback, or 10000 ms when there is none, as in
			// postJson.
			long lReadTimeout = 10000L;
			if(null != callback){
				lReadTimeout = callback.getTimeoutMillis();
			}
			///执行网络请求
			a_2.a(UserSessionStore.buildRequestHeaders(null != callback ? callback.getCacheMode() : 0))
			.a(url).a(params).a().b(10000L).a(lReadTimeout).execute(callback);
		}
	}
	
	/**
	 * 从本地缓冲中获取数据
	 */
	private <T> void loadFromCache(final String url,final JsonResponseCallback<T> callback) {
		// The Runnable runs later on the Handler's thread, so the network request below is already
		// under way when the cache is read. The cache is read only for a non-null callback whose
		// isCacheEnabled returns true.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(null!= callback && callback.isCacheEnabled()){
					String cacheData = null;
					try {
						// Cache entries are keyed by url; a read error leaves cacheData null and
						// skips the rest.
						cacheData = DataCache.readCache(TSFinanceApplication.getInstance(), url, DataCache.CacheModel.CONFIG_CACHE_MODEL_FOREVER);
					} catch (Exception e) {
					}
					if(StringUtils.isNotEmpty(cacheData)){
						// The first character picks the shape: '{' parses one getDataClass object
						// for onCacheSuccess, '[' parses a list for onCacheListSuccess with its
						// size, and any other text is ignored.
						if(cacheData.startsWith("{")){
							Logger.debug(TAG, "JSONObject content");
							callback.onCacheSuccess((T) JSON.parseObject(cacheData, callback.getDataClass()));
							Logger.debug(TAG, "从缓冲中获取数据成功");
						}else if(cacheData.startsWith("[")){
							ArrayList<T> resultList = (ArrayList<T>) JSON.parseArray(cacheData, callback.getDataClass());
							Logger.debug(TAG, "JSONArray content");
							callback.onCacheListSuccess(resultList, resultList.size());
							Logger.debug(TAG, "从缓冲中获取列表数据成功");
						}
					}
				}
			}
		});
	}

	/**
	 * Sends the org.json body as text with UserSessionStore.JSON_MEDIA_TYPE; a null body becomes
	 * an empty {}. The timeouts follow the same rule as in get.
	 */
	public <T> void postJson(String url,JSONObject jsonrequest,final JsonResponseCallback<T> callback){
		if(!TextUtils.isEmpty(url)){
			loadFromCache(url, callback);
			if(jsonrequest == null){
				jsonrequest = new JSONObject();
			}
			com.a.a.a.d.d requestCall = a_2.b(UserSessionStore.buildRequestHeaders(null != callback ? callback.getCacheMode() : 0)).a(url).b(jsonrequest.toString()).a(UserSessionStore.JSON_MEDIA_TYPE).a();
			long lReadTimeout = null != callback ? callback.getTimeoutMillis() : 10000L;
			requestCall.b(10000L).a(lReadTimeout).execute(callback);
		}
	}
	
	/**
	 * Gzips the UTF-8 bytes of the JSON body and posts them in an OkHttp Request built here;
	 * getTimeoutMillis is not read on this path.
	 */
	public <T> void postGzip(String url,JSONObject jsonrequest,final JsonResponseCallback<T> callback){
		if(!TextUtils.isEmpty(url)){
			loadFromCache(url, callback);
			if(jsonrequest == null){
				jsonrequest = new JSONObject();
			}
			int cacheMode = null != callback ? callback.getCacheMode() : 0;
			// If encoding, compression or request building throws, the exception is caught and no
			// request is sent.
			try {
				byte[] data = jsonrequest.toString().getBytes("UTF-8");
				Logger.debug(TAG, "原始大小是:" + data.length);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				OutputStream gostream = new GZIPOutputStream(bos);
				gostream.write(data);
				// close finishes the gzip stream and writes its trailer, so bos must be read only
				// after this line.
				gostream.close();
				Logger.debug(TAG, "压缩后大小是:" + bos.toByteArray().length);
				// The compressed bytes are sent with UserSessionStore.JSON_MEDIA_TYPE as their
				// content type.
				RequestBody body = RequestBody.create(UserSessionStore.JSON_MEDIA_TYPE, bos.toByteArray());
				Request request = new Request.Builder().url(url)
						.post(body).headers(Headers.of(UserSessionStore.buildRequestHeaders(cacheMode))).build();
				a_2.a().a(request, callback);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Works like postGzip but takes a fastjson JSONObject, serialised with toJSONString; the
	 * headers use the callback's cache mode.
	 */
	public <T> void postGzipFastjson(String url,com.alibaba.fastjson.JSONObject jsonrequest,final JsonResponseCallback<T> callback,int cacheMode){
		if(!TextUtils.isEmpty(url)){
			loadFromCache(url, callback);
			if(jsonrequest == null){
				jsonrequest = new com.alibaba.fastjson.JSONObject();
			}
			int cacheModel = null != callback ? callback.getCacheMode() : 0;
			try {
				byte[] data = jsonrequest.toJSONString().getBytes("UTF-8");
				Logger.debug(TAG, "原始大小是:" + data.length);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				OutputStream gostream = new GZIPOutputStream(bos);
				gostream.write(data);
				gostream.close();
				Logger.debug(TAG, "压缩后大小是:" + bos.toByteArray().length);
				RequestBody body = RequestBody.create(UserSessionStore.JSON_MEDIA_TYPE, bos.toByteArray());
				Request request = new Request.Builder().url(url)
						.post(body).headers(Headers.of(UserSessionStore.buildRequestHeaders(cacheModel))).build();
				a_2.a().a(request, callback);
			} catch (Exception e) {
			}
		}
	}
}

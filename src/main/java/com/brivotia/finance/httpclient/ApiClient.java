/*
 * Sends app API requests as a JSON body and helpdesk requests as a query string, a form or a
 * multipart upload. Every request carries the headers from
 * UserSessionStore.buildRequestHeaders(0). The helpdesk paths first copy their parameters through
 * withUserToken, which adds the stored userToken when there is one. The caller's callback then
 * parses the reply and chooses between success and failure.
 */
package com.brivotia.finance.httpclient;

import com.a.a.a.a_2;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.httpclient.kfclient.callback.JsonResponseCallback;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 应用接口的请求：与HttpRequestManager使用同一个HTTP工具和请求头；
 * 客服系统（helpdesk）的请求另带客服用户的userToken参数
 */
public final class ApiClient {

    /**
     * Eagerly created single instance; the class has no other fields, so sharing it keeps no
     * per-request state.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * 以JSON提交，body为null时提交"{}"
     */
    public <T> void post(String url, JSONObject body, JsonCallback<T> callback) {
        a_2.b(UserSessionStore.buildRequestHeaders(0)).a(url).b(body == null ? "{}" : body.toString())
                .a(UserSessionStore.JSON_MEDIA_TYPE).a().b(10000L).a(10000L).execute(callback);
    }

    /**
     * 客服系统的查询，参数放在URL上
     */
    public <T> void request(String url, Map<String, String> params, JsonResponseCallback<T> callback) {
        a_2.a(UserSessionStore.buildRequestHeaders(0)).a(url).a(withUserToken(params)).a().execute(callback);
    }

    /**
     * 客服系统的表单提交
     */
    public <T> void post(String url, Map<String, String> form, JsonResponseCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        // Iterates a fresh copy, so the caller's map is never changed, and a null form still
        // yields a body holding only the token, or no fields.
        for (Map.Entry<String, String> field : withUserToken(form).entrySet()) {
            body.add(field.getKey(), field.getValue());
        }
        send(url, body.build(), callback);
    }

    /**
     * 客服系统的文件上传（multipart），每个文件一个uploads[]字段
     */
    public <T> void upload(String url, Map<String, String> params, java.util.List<File> files, JsonResponseCallback<T> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> field : withUserToken(params).entrySet()) {
            body.addFormDataPart(field.getKey(), field.getValue());
        }
        // files must not be null; each file becomes its own part under the repeated name
        // uploads[], with its file name and a generic binary media type.
        for (File file : files) {
            body.addFormDataPart("uploads[]", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        send(url, body.build(), callback);
    }

    private void send(String url, RequestBody body, JsonCallback<?> callback) {
        // Builds the OkHttp request directly so the ready-made form or multipart body is posted
        // with the same headers as the other calls.
        a_2.a().a(new Request.Builder().url(url).headers(Headers.of(UserSessionStore.buildRequestHeaders(0))).post(body).build(), callback);
    }

    private static Map<String, String> withUserToken(Map<String, String> params) {
        // Copies rather than mutating the caller's map; null becomes an empty map, so callers may
        // pass null.
        Map<String, String> all = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        String userToken = UserSessionStore.getKf5UserToken();
        // Assumes getKf5UserToken returns a non-null string; an empty token leaves the field out,
        // and any userToken key already in params is overwritten.
        if (!userToken.isEmpty()) {
            all.put("userToken", userToken);
        }
        return all;
    }
}

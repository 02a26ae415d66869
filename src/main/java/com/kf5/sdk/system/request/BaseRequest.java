/*
 * Builds OkHttp requests for a GET with query parameters, a form POST and a multipart upload, and
 * hands each one to send. send passes the request to a_2 with a callback object that reads the
 * body into a string and forwards it to the ResultCallback's onSuccess, or forwards an exception's
 * message to onFailure.
 */
package com.kf5.sdk.system.request;

import com.a.a.a.a_2;
import com.kf5.sdk.system.callback.ResultCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 功能介绍：网络请求基类。请求经由应用的HTTP工具发出，结果在主线程回调
 */
public class BaseRequest {

    protected void sendGetRequest(String url, Map<String, String> params, ResultCallback callback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed address. params must not be
        // null, so pass an empty map when there are no parameters.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // addQueryParameter encodes keys and values, so a space in a value becomes %20.
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        send(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    protected void sendPostRequest(String url, Map<String, String> params, ResultCallback callback) {
        // Sent as application/x-www-form-urlencoded, with each pair encoded by FormBody.
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        send(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    protected void uploadFiles(String url, Map<String, String> params, List<File> files, ResultCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        for (File file : files) {
            // Every file goes under the same field, files[], with its own name and a generic
            // binary type; an empty list sends only the text fields.
            body.addFormDataPart("files[]", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        send(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    private void send(Request request, final ResultCallback callback) {
        a_2.a().a(request, new com.a.a.a.b.a() {
            @Override
            public Object b(Response response, int id) throws Exception {
                // Reads the whole body as one string, the same type that the success method below
                // casts back.
                return response.body().string();
            }

            @Override
            public void a(Object response, int id) {
                callback.onSuccess((String) response);
            }

            @Override
            public void a(Call call, Exception e, int id) {
                // getMessage can be null for some exceptions, so onFailure may receive null.
                callback.onFailure(e.getMessage());
            }
        });
    }
}

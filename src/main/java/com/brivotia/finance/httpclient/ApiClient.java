package com.brivotia.finance.httpclient;

import com.a.a.a.a_2;
import com.brivotia.finance.base.UserSessionStore;

import org.json.JSONObject;

/**
 * 应用接口的请求：与HttpRequestManager使用同一个HTTP工具和请求头
 */
public final class ApiClient {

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
}

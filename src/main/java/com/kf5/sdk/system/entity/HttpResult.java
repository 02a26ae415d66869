/*
 * Wraps a response object holding code, message and data, parsed with fastjson so that data is
 * converted to the requested class.
 */
package com.kf5.sdk.system.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 功能介绍：服务端返回的数据外壳 {code, message, data}，code为0表示成功
 */
public class HttpResult<T> {

    private int code;
    private String message;
    private T data;

    /**
     * Returns null when the text parses to no object; a missing code reads as 0, and a missing
     * message or data reads as null.
     */
    public static <T> HttpResult<T> fromJson(String json, Class<T> clazz) {
        JSONObject object = JSON.parseObject(json);
        if (object == null) {
            return null;
        }
        HttpResult<T> result = new HttpResult<>();
        result.code = object.getIntValue("code");
        result.message = object.getString("message");
        result.data = object.getObject("data", clazz);
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}

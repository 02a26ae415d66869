/*
 * Stand-in for the obfuscated request call of the HTTP utility com.a.a.a.* (see a_2): timeouts
 * and execution of one built request.
 */
package com.a.a.a.d;

import com.a.a.a.a_2;
import com.a.a.a.b.a;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class d {

    private final Request request;
    private long connectTimeout = 10000L;
    private long readTimeout = 10000L;

    public d(Request request) {
        this.request = request;
    }

    /** Connect timeout in milliseconds. */
    public d b(long millis) {
        connectTimeout = millis;
        return this;
    }

    /** Read timeout in milliseconds. */
    public d a(long millis) {
        readTimeout = millis;
        return this;
    }

    public void execute(a callback) {
        OkHttpClient client = a_2.a().client.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        a_2.a().enqueue(client, request, callback, 0);
    }
}

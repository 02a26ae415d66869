/*
 * Stand-in for the obfuscated HTTP utility com.a.a.a.* that the app's network code calls and that
 * no registry serves: only the members the app calls, written over OkHttp 3. Callbacks come on the
 * main thread. When the system property backend.url (or the environment variable BACKEND_URL) is
 * set, e.g. http://127.0.0.1:8080, every request goes to that scheme, host and port with its path
 * and query kept; without it the URLs are called as written.
 */
package com.a.a.a;

import android.os.Handler;
import android.os.Looper;

import com.a.a.a.b.a;
import com.a.a.a.d.d;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class a_2 {

    private static final a_2 instance = new a_2();

    public final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The shared instance. */
    public static a_2 a() {
        return instance;
    }

    /** A GET request with these headers. */
    public static GetBuilder a(Map<String, String> headers) {
        return new GetBuilder(headers);
    }

    /** A POST of a string body with these headers. */
    public static PostStringBuilder b(Map<String, String> headers) {
        return new PostStringBuilder(headers);
    }

    /** Runs a prebuilt request with the default timeouts. */
    public void a(Request request, a callback) {
        enqueue(client, request, callback, 0);
    }

    /** The request's URL, pointed at the backend named by the setting when it is set. */
    static HttpUrl target(String url) {
        HttpUrl parsed = HttpUrl.get(url);
        String backend = System.getProperty("backend.url", System.getenv("BACKEND_URL"));
        if (backend == null || backend.isEmpty()) {
            return parsed;
        }
        HttpUrl base = HttpUrl.get(backend);
        return parsed.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public void enqueue(OkHttpClient client, Request request, final a callback, final int id) {
        request = request.newBuilder().url(target(request.url().toString())).build();
        if (callback == null) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
            return;
        }
        callback.a(request, id);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                failure(call, e, callback, id);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    final Object result = callback.b(response, id);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(result, id);
                        }
                    });
                } catch (Exception e) {
                    failure(call, e, callback, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void failure(final Call call, final Exception e, final a callback, final int id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.a(call, e, id);
            }
        });
    }

    public static class GetBuilder {
        private final Map<String, String> headers;
        private String url;
        private Map<String, String> params;

        GetBuilder(Map<String, String> headers) {
            this.headers = headers;
        }

        public GetBuilder a(String url) {
            this.url = url;
            return this;
        }

        public GetBuilder a(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public d a() {
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    builder.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            return new d(new Request.Builder().url(builder.build()).headers(Headers.of(headers)).get().build());
        }
    }

    public static class PostStringBuilder {
        private final Map<String, String> headers;
        private String url;
        private String content;
        private MediaType mediaType;

        PostStringBuilder(Map<String, String> headers) {
            this.headers = headers;
        }

        public PostStringBuilder a(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder b(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder a(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public d a() {
            RequestBody body = RequestBody.create(mediaType, content);
            return new d(new Request.Builder().url(url).headers(Headers.of(headers)).post(body).build());
        }
    }
}

/*
 * Stand-in for the obfuscated callback of the HTTP utility com.a.a.a.* (see a_2): the members the
 * app's JsonResponseCallback overrides.
 */
package com.a.a.a.b;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class a {

    /** Before the request is sent, on the caller's thread. */
    public void a(Request request, int id) {
    }

    /** Reads the response on the network thread; the result goes to a(Object, int). */
    public abstract Object b(Response response, int id) throws Exception;

    /** The parsed response, on the main thread. */
    public abstract void a(Object response, int id);

    /** A transport or parse failure, on the main thread. */
    public abstract void a(Call call, Exception e, int id);
}

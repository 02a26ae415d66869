/*
 * Part of the backend stand-in (see BackendStub): a group of endpoints that need a logged-in user.
 */
package stub.backend;

import com.alibaba.fastjson.JSONObject;

interface Desk {

    /** Whether this desk answers the path. */
    boolean serves(String path);

    /** The answer's data; a refusal is thrown as LoanDesk.Refusal. */
    Object answer(String path, BackendStub.User user, JSONObject request);
}

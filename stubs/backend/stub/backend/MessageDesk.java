/*
 * Part of the backend stand-in (see BackendStub): the user's messages. It keeps each user's
 * messages (newest first) with their read state; the staff sends one through /stub/message. A
 * message the app marks read itself (control_read) is counted by the app, so the unread count the
 * desk gives ("newmessage") holds only the messages whose read state the desk keeps.
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class MessageDesk implements Desk {

    private static final List<String> PATHS = Arrays.asList("/user/getUserMessage", "/user/updateMessageStatus",
            "/user/queryMessage");

    /** Each user's messages by user code, newest first. */
    private final Map<String, List<JSONObject>> messages = new ConcurrentHashMap<>();
    private int lastId;

    @Override
    public boolean serves(String path) {
        return PATHS.contains(path);
    }

    @Override
    public Object answer(String path, BackendStub.User user, JSONObject request) {
        List<JSONObject> mine = messagesOf(user);
        switch (path) {
            case "/user/getUserMessage":
                return page(mine, request.getIntValue("type"), request.getIntValue("page"), request.getIntValue("size"));
            case "/user/updateMessageStatus":
                return markRead(mine, request);
            default:
                // 旧版消息中心：全部消息的内容、时间和类型
                JSONArray list = new JSONArray();
                for (JSONObject message : mine) {
                    JSONObject item = new JSONObject();
                    item.put("content", message.getString("content"));
                    item.put("date", message.getLongValue("date"));
                    item.put("type", message.getIntValue("type"));
                    list.add(item);
                }
                return list;
        }
    }

    private List<JSONObject> messagesOf(BackendStub.User user) {
        return messages.computeIfAbsent(user.userCode, code -> new ArrayList<>());
    }

    /** One page (from 1) of the messages of this type, and the unread count the desk keeps. */
    private static JSONObject page(List<JSONObject> mine, int type, int page, int size) {
        if (type != 1 && type != 2) {
            throw new LoanDesk.Refusal(-1, "消息类型不正确");
        }
        if (page < 1 || size < 1) {
            throw new LoanDesk.Refusal(-1, "分页参数不正确");
        }
        List<JSONObject> ofType = new ArrayList<>();
        int unread = 0;
        synchronized (mine) {
            for (JSONObject message : mine) {
                if (message.getIntValue("type") == type) {
                    ofType.add(message);
                    if (message.getIntValue("status") != 1 && !message.getBooleanValue("control_read")) {
                        unread++;
                    }
                }
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(ofType.size(), page * size); i++) {
            list.add(ofType.get(i).clone());
        }
        JSONObject data = new JSONObject();
        data.put("newmessage", unread);
        data.put("list", list);
        return data;
    }

    /** Marks the messages with these ids read, or all of the user's messages when setAll is 1. */
    private static String markRead(List<JSONObject> mine, JSONObject request) {
        JSONArray ids = request.getJSONArray("ids");
        boolean all = request.getIntValue("setAll") == 1;
        if (!all && (ids == null || ids.isEmpty())) {
            throw new LoanDesk.Refusal(-1, "请选择消息");
        }
        int marked = 0;
        synchronized (mine) {
            for (JSONObject message : mine) {
                if (all || ids.contains(message.getString("id"))) {
                    message.put("status", 1);
                    marked++;
                }
            }
        }
        if (!all && marked < ids.size()) {
            throw new LoanDesk.Refusal(-1, "消息不存在");
        }
        return "已读" + marked + "条";
    }

    /**
     * The staff sends the user a message: type (1 system, 2 activity), title, content, jumpType (1
     * detail, 2 web page at jumpDescription, 3 an app function), and optionally subtitle,
     * jumpDescription, controlRead (the app keeps its read state).
     */
    void send(BackendStub.User user, JSONObject request) {
        JSONObject message = new JSONObject();
        synchronized (this) {
            message.put("id", "M" + (++lastId));
        }
        message.put("type", request.getIntValue("type") == 2 ? 2 : 1);
        message.put("status", 0);
        message.put("date", System.currentTimeMillis());
        message.put("title", request.getString("title"));
        message.put("subtitle", request.getString("subtitle"));
        message.put("content", request.getString("content"));
        message.put("jump_type", request.getIntValue("jumpType"));
        message.put("jump_description", request.getString("jumpDescription"));
        message.put("control_read", request.getBooleanValue("controlRead"));
        List<JSONObject> mine = messagesOf(user);
        synchronized (mine) {
            mine.add(0, message);
        }
    }
}

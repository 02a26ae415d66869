/*
 * Part of the backend stand-in (see BackendStub): the customer-service helpdesk the app calls under
 * /sdkmobilev2/ (a hosted helpdesk that can't be had). It answers in the helpdesk's envelope
 * {error (0 = success), message, data} and keeps, per end user, their tickets, each ticket's
 * comments and the uploaded attachments. users/create gives the app's user a helpdesk user (one
 * per phone) and its userToken; every other call names its user by the userToken parameter.
 * Parameters come as a query, a form, a multipart form (uploads) or a JSON body. The customer-service
 * SDK's calls (its KF5API stand-in) come under /sdk/, answered from the same tickets in the SDK's
 * envelope {code (0 = success), message, data}, with the ticket's attributes and the help centre.
 */
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class HelpdeskDesk {

    /** An end user of the helpdesk. */
    static final class Customer {
        final int id;
        final String phone;
        final String userToken = UUID.randomUUID().toString().replace("-", "");
        /** Newest last. */
        final List<JSONObject> tickets = new ArrayList<>();

        Customer(int id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    private final Map<String, Customer> byPhone = new ConcurrentHashMap<>();
    private final Map<String, Customer> byToken = new ConcurrentHashMap<>();
    /** The comments of each ticket id, oldest first. */
    private final Map<Integer, List<JSONObject>> comments = new ConcurrentHashMap<>();
    /** Uploaded attachments by token, with their bytes under "bytes". */
    private final Map<String, JSONObject> attachments = new ConcurrentHashMap<>();
    private int nextId = 1000;
    final HelpCentre helpCentre = new HelpCentre();

    /** Answers a /sdkmobilev2/ request, or an SDK one under /sdk/. */
    void handle(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("/sdk/")) {
            sdk(exchange, path.substring("/sdk/".length()));
            return;
        }
        String action = path.substring("/sdkmobilev2/".length());
        if (action.startsWith("attachments/file/")) {
            JSONObject attachment = attachments.get(action.substring("attachments/file/".length()));
            BackendStub.send(exchange, attachment == null ? 404 : 200, "application/octet-stream",
                    attachment == null ? new byte[0] : attachment.getBytes("bytes"));
            return;
        }
        List<byte[]> files = new ArrayList<>();
        List<String> names = new ArrayList<>();
        JSONObject params = readParams(exchange, files, names);
        try {
            if (action.equals("users/create")) {
                reply(exchange, "error", 0, "ok", createUser(params.getString("phone")));
                return;
            }
            Customer customer = byToken.get(String.valueOf(params.getString("userToken")));
            if (customer == null) {
                reply(exchange, "error", 1, "用户未登录", null);
                return;
            }
            reply(exchange, "error", 0, "ok", answer(action, customer, params, files, names, exchange));
        } catch (LoanDesk.Refusal e) {
            reply(exchange, "error", e.code, e.getMessage(), null);
        }
    }

    /**
     * The SDK's calls: requests/list, view (the comments), create, reply, fields (the ticket's
     * attributes), rating; attachments/upload (no user named); posts/list, search, view.
     */
    private void sdk(HttpExchange exchange, String action) throws IOException {
        List<byte[]> files = new ArrayList<>();
        List<String> names = new ArrayList<>();
        JSONObject params = readParams(exchange, files, names);
        try {
            Customer customer = byToken.get(String.valueOf(params.getString("userToken")));
            Object data = null;
            if (action.startsWith("posts/")) {
                data = helpCentre.answer(action.substring("posts/".length()), params);
            } else if (customer == null && !action.equals("attachments/upload")) {
                throw new LoanDesk.Refusal(1, "用户未登录");
            } else if (action.equals("requests/fields")) {
                data = fields(ticket(customer, params.getIntValue("ticket_id")));
            } else if (action.equals("requests/rating")) {
                ticket(customer, params.getIntValue("ticket_id")).put("rating", params.getIntValue("rating"));
            } else {
                data = answer(action.replace("requests/view", "requests/comments").replace("requests/reply", "requests/update")
                        .replace("attachments/upload", "attachments/create"), customer, params, files, names, exchange);
            }
            reply(exchange, "code", 0, "ok", data);
        } catch (LoanDesk.Refusal e) {
            reply(exchange, "code", e.code, e.getMessage(), null);
        }
    }

    /** A ticket's attributes as name/value rows: number, title, status, type, created, then its custom fields. */
    private static JSONObject fields(JSONObject ticket) {
        String[] statuses = {"新建", "处理中", "待回复", "已解决", "已关闭"};
        String[][] rows = {{"工单编号", ticket.getString("id")}, {"标题", ticket.getString("title")},
                {"状态", statuses[ticket.getIntValue("status")]}, {"类型", ticket.getString("type")},
                {"创建时间", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(ticket.getLongValue("created_at") * 1000))}};
        JSONArray list = new JSONArray();
        for (String[] row : rows) {
            JSONObject field = new JSONObject();
            field.put("name", row[0]);
            field.put("value", row[1]);
            list.add(field);
        }
        String custom = ticket.getString("custom_fields");
        if (custom != null && !custom.isEmpty()) {
            list.addAll(JSON.parseArray(custom));
        }
        JSONObject data = new JSONObject();
        data.put("fields", list);
        return data;
    }

    synchronized JSONObject createUser(String phone) {
        if (phone == null || phone.isEmpty()) {
            throw new LoanDesk.Refusal(1, "缺少手机号");
        }
        Customer customer = byPhone.get(phone);
        if (customer == null) {
            customer = new Customer(nextId++, phone);
            byPhone.put(phone, customer);
            byToken.put(customer.userToken, customer);
        }
        JSONObject data = new JSONObject();
        data.put("userToken", customer.userToken);
        data.put("id", customer.id);
        return data;
    }

    private synchronized Object answer(String action, Customer customer, JSONObject params, List<byte[]> files,
                                       List<String> names, HttpExchange exchange) {
        int page = Math.max(1, params.getIntValue("page"));
        int perPage = params.getIntValue("per_page") > 0 ? params.getIntValue("per_page") : 30;
        switch (action) {
            case "requests/list": {
                List<JSONObject> newestFirst = new ArrayList<>(customer.tickets);
                java.util.Collections.reverse(newestFirst);
                JSONObject data = page(newestFirst, page, perPage);
                data.put("requests", data.remove("items"));
                return data;
            }
            case "requests/comments": {
                JSONObject ticket = ticket(customer, params.getIntValue("ticket_id"));
                JSONObject data = page(comments.get(ticket.getIntValue("id")), page, perPage);
                data.put("comments", data.remove("items"));
                data.put("request", ticket);
                return data;
            }
            case "requests/create": {
                JSONObject ticket = new JSONObject();
                ticket.put("id", nextId++);
                ticket.put("title", params.getString("title"));
                ticket.put("description", params.getString("content"));
                ticket.put("created_at", System.currentTimeMillis() / 1000);
                ticket.put("status", 0);
                ticket.put("type", "question");
                ticket.put("custom_fields", params.get("custom_fields"));
                ticket.put("url", "/sdkmobilev2/requests/" + ticket.get("id"));
                customer.tickets.add(ticket);
                comments.put(ticket.getIntValue("id"), new ArrayList<JSONObject>());
                return comment(ticket, customer.id, customer.phone, params);
            }
            case "requests/update": {
                JSONObject ticket = ticket(customer, params.getIntValue("ticket_id"));
                if (ticket.getIntValue("status") >= 3) {
                    throw new LoanDesk.Refusal(1, "该工单已关闭");
                }
                return comment(ticket, customer.id, customer.phone, params);
            }
            case "attachments/create": {
                if (files.isEmpty()) {
                    throw new LoanDesk.Refusal(1, "没有上传文件");
                }
                JSONArray list = new JSONArray();
                for (int i = 0; i < files.size(); i++) {
                    JSONObject attachment = new JSONObject();
                    String token = UUID.randomUUID().toString().replace("-", "");
                    attachment.put("id", nextId++);
                    attachment.put("token", token);
                    attachment.put("name", names.get(i));
                    attachment.put("size", files.get(i).length);
                    attachment.put("url", "http://" + exchange.getRequestHeaders().getFirst("Host")
                            + "/sdkmobilev2/attachments/file/" + token);
                    list.add(attachment);
                    JSONObject kept = (JSONObject) attachment.clone();
                    kept.put("bytes", files.get(i));
                    attachments.put(token, kept);
                }
                JSONObject data = new JSONObject();
                data.put("attachments", list);
                return data;
            }
            default:
                throw new LoanDesk.Refusal(404, "no endpoint /sdkmobilev2/" + action);
        }
    }

    /** What the helpdesk's staff do to the newest ticket of the user with this phone: a reply (content) and/or a new status. */
    synchronized void staff(String phone, JSONObject request) {
        Customer customer = byPhone.get(String.valueOf(phone));
        if (customer == null || customer.tickets.isEmpty()) {
            throw new LoanDesk.Refusal(-1, "no ticket of " + phone);
        }
        JSONObject ticket = customer.tickets.get(customer.tickets.size() - 1);
        if (request.getString("content") != null) {
            comment(ticket, 1, "客服", request);
        }
        if (request.getInteger("status") != null) {
            ticket.put("status", request.getIntValue("status"));
        }
    }

    private JSONObject ticket(Customer customer, int id) {
        for (JSONObject ticket : customer.tickets) {
            if (ticket.getIntValue("id") == id) {
                return ticket;
            }
        }
        throw new LoanDesk.Refusal(1, "工单不存在");
    }

    /** Adds a comment (content, uploads: a JSON array of attachment tokens) to the ticket; answers {request}. */
    private JSONObject comment(JSONObject ticket, int authorId, String authorName, JSONObject params) {
        String content = params.getString("content");
        if (content == null || content.trim().isEmpty()) {
            throw new LoanDesk.Refusal(1, "内容不能为空");
        }
        JSONArray attached = new JSONArray();
        String uploads = params.getString("uploads");
        for (Object token : uploads == null || uploads.isEmpty() ? new JSONArray() : JSON.parseArray(uploads)) {
            JSONObject attachment = attachments.get(String.valueOf(token));
            if (attachment == null) {
                throw new LoanDesk.Refusal(1, "附件不存在");
            }
            JSONObject shown = (JSONObject) attachment.clone();
            shown.remove("bytes");
            attached.add(shown);
        }
        JSONObject comment = new JSONObject();
        comment.put("id", nextId++);
        comment.put("author_id", authorId);
        comment.put("author_name", authorName);
        comment.put("content", content);
        comment.put("html_content", content);
        comment.put("public", true);
        comment.put("created_at", System.currentTimeMillis() / 1000);
        comment.put("attachments", attached);
        comments.get(ticket.getIntValue("id")).add(comment);
        ticket.put("last_comment_id", comment.getIntValue("id"));
        JSONObject data = new JSONObject();
        data.put("request", ticket);
        return data;
    }

    /** One page of the list: items, count, next_page (0 when it is the last) and previous_page. */
    private static JSONObject page(List<JSONObject> all, int page, int perPage) {
        int from = Math.min(all.size(), (page - 1) * perPage);
        int to = Math.min(all.size(), from + perPage);
        JSONObject data = new JSONObject();
        data.put("items", new ArrayList<>(all.subList(from, to)));
        data.put("count", all.size());
        data.put("next_page", to < all.size() ? page + 1 : 0);
        data.put("previous_page", page - 1);
        return data;
    }

    /** The answer in the helpdesk's envelope, whose result code is under codeKey: error for the app, code for the SDK. */
    private static void reply(HttpExchange exchange, String codeKey, int code, String message, Object data) throws IOException {
        JSONObject envelope = new JSONObject();
        envelope.put(codeKey, code);
        envelope.put("message", message);
        envelope.put("data", data);
        BackendStub.send(exchange, 200, "application/json; charset=utf-8", envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** The query's and the body's parameters; a multipart body's files go to files and names. */
    static JSONObject readParams(HttpExchange exchange, List<byte[]> files, List<String> names) throws IOException {
        JSONObject params = new JSONObject();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = BackendStub.readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), params, files, names);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            readForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (body.length > 0) {
            params.putAll(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
        }
        return params;
    }

    private static void readForm(String form, JSONObject params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            params.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
    }

    private static void readMultipart(byte[] body, String boundary, JSONObject params, List<byte[]> files, List<String> names) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.add(content);
                names.add(fileName);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        return at < 0 ? null : headers.substring(at + key.length() + 3, headers.indexOf('"', at + key.length() + 3));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * Part of the backend stand-in (see BackendStub, HelpdeskDesk): the helpdesk's help centre as the
 * customer-service SDK reads it. The staff publish articles in a category through /stub/article;
 * the SDK lists a category's articles, searches titles and contents, and opens one, a page of
 * per_page at a time with the next page (0 on the last).
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class HelpCentre {

    private final List<JSONObject> articles = new ArrayList<>();

    /**
     * The staff publish an article (category, title, content); with count, that many numbered
     * ones, "title1" to "titleN".
     */
    synchronized void publish(JSONObject request) {
        int count = request.containsKey("count") ? request.getIntValue("count") : 1;
        for (int i = 1; i <= count; i++) {
            JSONObject article = new JSONObject();
            article.put("id", articles.size() + 1);
            article.put("category_id", request.getIntValue("category"));
            article.put("title", request.getString("title") + (request.containsKey("count") ? String.valueOf(i) : ""));
            article.put("content", request.getString("content"));
            articles.add(article);
        }
    }

    /** The data of a /sdk/posts/ call: list (category_id), search (query) or view (post_id). */
    synchronized JSONObject answer(String action, JSONObject request) {
        if (action.equals("view")) {
            for (JSONObject article : articles) {
                if (article.getIntValue("id") == request.getIntValue("post_id")) {
                    return article;
                }
            }
            throw new LoanDesk.Refusal(404, "文章不存在");
        }
        String query = request.getString("query");
        if (action.equals("search") && (query == null || query.trim().isEmpty())) {
            throw new LoanDesk.Refusal(400, "请输入关键字");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject article : articles) {
            if (action.equals("list") ? article.getIntValue("category_id") == request.getIntValue("category_id")
                    : article.getString("title").contains(query) || String.valueOf(article.getString("content")).contains(query)) {
                found.add(article);
            }
        }
        int page = Math.max(1, request.getIntValue("page"));
        int perPage = request.containsKey("per_page") ? request.getIntValue("per_page") : 30;
        JSONArray posts = new JSONArray();
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) {
            JSONObject post = new JSONObject();
            post.put("id", found.get(i).getIntValue("id"));
            post.put("title", found.get(i).getString("title"));
            posts.add(post);
        }
        JSONObject data = new JSONObject();
        data.put("posts", posts);
        data.put("next_page", page * perPage < found.size() ? page + 1 : 0);
        return data;
    }
}

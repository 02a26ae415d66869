/*
 * Stand-in for the customer-service SDK's engine class com.kf5Engine.api.KF5API, which no registry
 * serves: the static URL builders the SDK's requests call, each taking the helpdesk address. The
 * paths are the ones the helpdesk stand-in (stub.backend.HelpdeskDesk) serves in the SDK's
 * {code, message, data} envelope; the request's parameters go in its query or form, so the builders
 * that take them leave them there.
 */
package com.kf5Engine.api;

import java.util.Map;

public class KF5API {

    public static String getTicketList(String helpAddress, Map<String, String> params) {
        return helpAddress + "/sdk/requests/list";
    }

    public static String getTicketDetail(String helpAddress, Map<String, String> params) {
        return helpAddress + "/sdk/requests/view";
    }

    public static String getTicketAttribute(String helpAddress, Map<String, String> params) {
        return helpAddress + "/sdk/requests/fields";
    }

    public static String createTicket(String helpAddress) {
        return helpAddress + "/sdk/requests/create";
    }

    public static String updateTicket(String helpAddress) {
        return helpAddress + "/sdk/requests/reply";
    }

    public static String uploadTicketAttachment(String helpAddress) {
        return helpAddress + "/sdk/attachments/upload";
    }

    public static String rating(String helpAddress) {
        return helpAddress + "/sdk/requests/rating";
    }

    public static String getPostList(String helpAddress) {
        return helpAddress + "/sdk/posts/list";
    }

    public static String searchPosts(String helpAddress) {
        return helpAddress + "/sdk/posts/search";
    }

    public static String getPostDetail(String helpAddress) {
        return helpAddress + "/sdk/posts/view";
    }
}

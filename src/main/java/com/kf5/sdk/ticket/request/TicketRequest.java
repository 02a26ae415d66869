/*
 * Sends the ticket network calls through one lazily created shared instance. Each method builds
 * the endpoint from the configured help address and passes the parameter map to the base request's
 * GET, POST or upload helper, which reports to the callback. The three read calls first add the
 * user token to the caller's map, so that map must be mutable and is changed for the caller.
 * Create, update, upload and rating send the map as given.
 */
package com.kf5.sdk.ticket.request;

import com.kf5.sdk.system.request.BaseRequest;
import com.kf5.sdk.system.callback.ResultCallback;
import com.kf5.sdk.system.utils.UserConfig;
import com.kf5Engine.api.KF5API;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 功能介绍：工单相关的网络请求
 */
public final class TicketRequest extends BaseRequest {
    private static TicketRequest instance;

    private TicketRequest() {
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from creating two instances.
     */
    public static TicketRequest getInstance() {
        if (instance == null) {
            synchronized (TicketRequest.class) {
                if (instance == null) {
                    instance = new TicketRequest();
                }
            }
        }
        return instance;
    }

    public void loadTicketList(Map<String, String> map, ResultCallback resultCallback) {
        map.put("userToken", UserConfig.getUserToken());
        // The token goes in first because the same map is handed both to the URL builder and to
        // the request.
        sendGetRequest(KF5API.getTicketList(UserConfig.getHelpAddress(), map), map, resultCallback);
    }

    public void loadTicketDetail(Map<String, String> map, ResultCallback resultCallback) {
        map.put("userToken", UserConfig.getUserToken());
        sendGetRequest(KF5API.getTicketDetail(UserConfig.getHelpAddress(), map), map, resultCallback);
    }

    public void updateTicket(Map<String, String> map, ResultCallback resultCallback) {
        sendPostRequest(KF5API.updateTicket(UserConfig.getHelpAddress()), map, resultCallback);
    }

    public void loadTicketAttribute(Map<String, String> map, ResultCallback resultCallback) {
        map.put("userToken", UserConfig.getUserToken());
        sendGetRequest(KF5API.getTicketAttribute(UserConfig.getHelpAddress(), map), map, resultCallback);
    }

    public void createTicket(Map<String, String> map, ResultCallback resultCallback) {
        sendPostRequest(KF5API.createTicket(UserConfig.getHelpAddress()), map, resultCallback);
    }

    public void uploadAttachment(Map<String, String> map, List<File> files, ResultCallback resultCallback) {
        uploadFiles(KF5API.uploadTicketAttachment(UserConfig.getHelpAddress()), map, files, resultCallback);
    }

    public void rate(Map<String, String> params, ResultCallback resultCallback) {
        sendPostRequest(KF5API.rating(UserConfig.getHelpAddress()), params, resultCallback);
    }
}

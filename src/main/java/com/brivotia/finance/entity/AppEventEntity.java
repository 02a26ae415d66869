/*
 * Describes one app event for reporting. The constructor stamps the device id and starts an empty
 * extInfo. generateNewEventEntity adds the current time, page, name and type, and
 * getAppEventJSONData turns the whole record into a JSONObject with one key per field.
 */
package com.brivotia.finance.entity;

import com.brivotia.finance.base.AppSettings;
import com.brivotia.finance.base.TSFinanceApplication;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App事件的对象，后期方便封装事件所需要的内容
 */
public class AppEventEntity implements Serializable {

    public long eventTime;
    public String currentPage;
    public String eventName;
    public String eventType;
    public String deviceId;
    /**
     * Starts empty so callers can add keys without a null check; it is nested whole under
     * "extInfo".
     */
    public JSONObject extInfo;

    public AppEventEntity() {
        deviceId = AppSettings.getDeviceId(TSFinanceApplication.getInstance());
        extInfo = new JSONObject();
    }

    /**
     * A JSONException is swallowed and the keys put so far are returned. In org.json a null value
     * removes its key, so a null page, name or type is left out of the result.
     */
    public JSONObject getAppEventJSONData() {
        JSONObject object = new JSONObject();
        try {
            object.put("eventTime", eventTime);
            object.put("currentPage", currentPage);
            object.put("eventName", eventName);
            object.put("eventType", eventType);
            object.put("deviceId", deviceId);
            object.put("extInfo", extInfo);
        } catch (JSONException e) {
        }

        return object;
    }


    public static AppEventEntity generateNewEventEntity(
            String currentPage, String eventName, String eventType) {
        AppEventEntity eventEntity = new AppEventEntity();
        // Milliseconds since the epoch, taken when the entity is built.
        eventEntity.eventTime = System.currentTimeMillis();
        eventEntity.currentPage = currentPage;
        eventEntity.eventName = eventName;
        eventEntity.eventType = eventType;
        return eventEntity;
    }

}

/*
 * Reports one analytics event per call: category and action go to TCAgent.onEvent as its second
 * and third arguments, and the label is the only entry of a new map, under the key label.
 */
package com.brivotia.finance.stats;

import com.brivotia.finance.base.TSFinanceApplication;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件上报：分类、动作、标签，经TalkingData上报(同AnalyticsEvents)
 */
public class EventTracker {

    public static void track(String category, String action, String label) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("label", label);
        TCAgent.onEvent(TSFinanceApplication.getInstance(), category, action, params);
    }
}

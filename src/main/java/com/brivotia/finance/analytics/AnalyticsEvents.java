/*
 * Reports tracking events to TCAgent, turning a string resource id into the event name. It falls
 * back to the common undefined-event resource when the id is not positive, cannot be resolved or
 * yields an empty string. The static label lists are filled once at class load. onEvent and
 * onEventWithParams differ only in that the latter also passes an empty label and a parameter map.
 */
package com.brivotia.finance.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.brivotia.finance.R;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Map;

/**
 * 集中保存所有事件类型，用于跟踪用户的使用习惯
 */
public final class AnalyticsEvents {

    private static final String TAG = AnalyticsEvents.class.getSimpleName();

    /**
     * eventCategories receives one entry from each of three separate static blocks, so its order
     * follows their textual order: registration, authentication, then loan application.
     */
    private final static ArrayList<String> eventCategories = new ArrayList<String>();

    static {
        eventCategories.add("注册");
    }
    private final static ArrayList<String> loginEvents = new ArrayList<String>();
    static {
        loginEvents.add("登录");
    }

    private final static ArrayList<String> basicInfoEvents = new ArrayList<String>();
    static {
        eventCategories.add("认证");
        /******************************基本信息********************************/
        basicInfoEvents.add("基础信息");
    }

    private final static ArrayList<String> bankEvents = new ArrayList<String>();
    static {
        eventCategories.add("申请借款");
        /******************************银行认证数据包********************************/
        bankEvents.add("银行卡认证");
        bankEvents.add("活体检测");
    }

    /**
     * 事件跟踪上报
     */
    public static void onEvent(Context context, int eventId){
        // A zero or negative id cannot be a valid resource id, so it is swapped for the default
        // before lookup; for example onEvent(ctx, 0) reports the undefined-event name.
        if (eventId <= 0) {
            eventId = R.string.common_event_for_undefined;
        }
        String eventContent = null;
        // Nothing is reported with a null context, since both the resource lookup and TCAgent need
        // it.
        if (context != null) {
            try{
                eventContent = context.getResources().getString(eventId);
            } catch (Exception e){
                //资源不存在时使用默认事件名
            }
            TCAgent.onEvent(context, TextUtils.isEmpty(eventContent) ? context.getResources().getString(R.string.common_event_for_undefined) : eventContent);
        }
    }


    public static void onEventWithParams(Context context, int eventId, Map<String, String> params) {
        // Same fallback as onEvent, so the parameter map is always sent under a non-empty event
        // name.
        if (eventId <= 0) {
            eventId = R.string.common_event_for_undefined;
        }
        String eventContent = null;
        if (context != null) {
            try{
                eventContent = context.getResources().getString(eventId);
            } catch (Exception e){
                //资源不存在时使用默认事件名
            }
            TCAgent.onEvent(context,
                    TextUtils.isEmpty(eventContent) ?
                            context.getResources().getString(R.string.common_event_for_undefined) : eventContent,
                    "",
                    params);
        }
    }
}

/*
 * Stand-in for the TalkingData analytics SDK, which no registry serves: the two onEvent calls the
 * app makes. An analytics service is not rebuilt; each event is written to the log under the tag
 * TCAgent, with its label and parameters.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("TCAgent", eventId);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, String> params) {
        Log.i("TCAgent", eventId + " label=" + label + " params=" + params);
    }
}

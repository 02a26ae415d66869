/*
 * Receives the outcome of a rating as a code and a message.
 */
package com.kf5.sdk.ticket.mvp.view;

import com.kf5.sdk.system.mvp.view.BaseView;

/**
 * 功能介绍：满意度评价
 */
public interface RatingView extends BaseView {

    void onRatingResult(int code, String message);
}

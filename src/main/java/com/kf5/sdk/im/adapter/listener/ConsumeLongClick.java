/*
 * Long-click listener for chat rows that swallows the long press without taking any action.
 */
package com.kf5.sdk.im.adapter.listener;

import android.content.Context;
import android.view.View;

import com.kf5.sdk.im.entity.ChatMessage;
import com.kf5.sdk.system.listener.BaseLongClickListener;

/**
 * Description:消费长按事件，不做其他处理
 *
 */
public class ConsumeLongClick extends BaseLongClickListener {

    private ChatMessage message;

    private int position;

    public ConsumeLongClick(Context context, ChatMessage message, int position) {
        super(context);
        this.position = position;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long press as handled, so no other long-click handling follows
        // for the view.
        return true;
    }
}

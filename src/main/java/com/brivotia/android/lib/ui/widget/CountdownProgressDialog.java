/*
 * Shows a loading dialog with a spinning image and a message that counts down from 120 seconds
 * once a second. showCountdown seeds the text with 120; each attach to a window resets
 * remainingSeconds to 120 and posts one reused CountdownTicker on handler a second later, and each
 * tick decrements the counter, rewrites the text through buildMessage and re-posts itself until
 * the counter reaches zero. Detaching removes the pending tick and stops the rotation, so nothing
 * runs while the dialog is hidden. The rotation is built in onCreate and started and stopped by
 * the same attach and detach callbacks.
 */
package com.brivotia.android.lib.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.brivotia.android.lib.R;

/**
 * 加载进度等待对话框,以120s为总时长开始进行倒数
 */
public class CountdownProgressDialog extends ProgressDialog {
    private TextView messageView;
    private View rotateView;
    private CharSequence message;
    private RotateAnimation rotateAnimation;
    /**
     * Kept for buildMessage, which reads its string resources from it.
     */
    private Context context = null;
    private int remainingSeconds = 0;
    private Handler handler = null;

    public CountdownProgressDialog(Context context) {
        super(context, R.style.LoadingProgressDialogStyle);
        this.context = context;
        // new Handler() binds to the looper of the constructing thread, so ticks run on that
        // thread and can update the views.
        this.handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_progress_with_countdown_layout);
        this.messageView = this.findViewById(R.id.messageTextView);
        this.rotateView = this.findViewById(R.id.rotateImageView);
        if ((this.message == null) || (this.message.length() == 0)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(this.message);
        }
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        if (this.rotateAnimation == null) {
            this.rotateAnimation = new RotateAnimation(
                    0.0f
                    ,360.0f
                    ,RotateAnimation.RELATIVE_TO_SELF
                    ,0.5f
                    ,RotateAnimation.RELATIVE_TO_SELF
                    ,0.5f
            );
            this.rotateAnimation.setInterpolator(new LinearInterpolator());
            this.rotateAnimation.setDuration(2000L);
            this.rotateAnimation.setRepeatCount(-1);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Starts the spin only if it isn't already running.
        if (!(this.rotateAnimation.hasStarted()) || this.rotateAnimation.hasEnded()) {
            this.rotateView.startAnimation(rotateAnimation);
        }
        // Every showing counts down the whole 120 seconds.
        this.remainingSeconds = 120;
        this.scheduleTick();
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (   this.rotateAnimation.hasStarted()
            && !this.rotateAnimation.hasEnded()) {
            this.rotateView.clearAnimation();
            this.rotateAnimation.cancel();
        }
        // Removing the pending tick ends the chain; otherwise ticks would keep rewriting the text
        // after the dialog is gone.
        this.cancelTick();
        super.onDetachedFromWindow();
    }

    @Override
    public void setMessage(CharSequence message) {
        if (this.messageView != null) {
            if ((message == null) || (message.length() == 0)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
        }
        this.message = message;
    }

    /**
     * Same as setMessage but for a String; showCountdown calls it before the views exist, so the
     * text is stored and later applied by onCreate.
     */
    public void setMessageContent(String message) {
        if (this.messageView != null) {
            if ((message == null) || (message.length() == 0)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
        }
        this.message = message;
    }

    /**
     * 计划执行时钟事件
     */
    private void scheduleTick(){
        if (this.handler == null) {
            this.handler = new Handler();
        }
        // Always posts the same Runnable from ensureTicker so cancelTick can remove it by
        // identity.
        this.handler.postDelayed(this.ensureTicker(), 1000l);
    }

    /**
     * 取消时钟事件
     */
    private void cancelTick(){
        if (this.tickerTask != null) {
            this.handler.removeCallbacks(this.tickerTask);
        }
    }

    /**
     * 加载剩余时间计时器
     */
    private CountdownTicker tickerTask;
    private class CountdownTicker implements Runnable {
        @Override
        public void run() {
            // Worked through: the first tick after attach turns 120 into 119 and re-posts; the
            // 120th tick reaches 0, shows the end text and posts nothing further.
            remainingSeconds--;
            if (remainingSeconds <= 0) {
                if (messageView != null) {
                    messageView.setText(buildMessage(remainingSeconds));
                }
            } else {
                if (messageView != null) {
                    messageView.setText(buildMessage(remainingSeconds));
                }
                handler.postDelayed(this, 1000l);
            }
        }
    }

    /**
     * 显示等待进度和动态时间剩余
     */
    public static final CountdownProgressDialog showCountdown(Context context) {
        CountdownProgressDialog dialog = new CountdownProgressDialog(context);
        dialog.remainingSeconds = 120;
        // Seeds the text with 120 so the first second shows the full time before any tick arrives.
        dialog.setMessageContent(dialog.buildMessage(120));
        dialog.show();
        return dialog;
    }

    private CountdownTicker ensureTicker(){
        if (this.tickerTask == null) {
            this.tickerTask = new CountdownTicker();
        }
        return this.tickerTask;
    }

    private String buildMessage(int remainingSeconds) {
        String message = null;
        // Zero or below uses the end text; otherwise the seconds are formatted into the countdown
        // text, and either result is then wrapped by the outer message template.
        if (remainingSeconds <= 0) {
            message = context.getResources().getString(R.string.loading_prompt_count_down_end_info);
        } else {
            message = context.getResources().getString(R.string.loading_prompt_count_down_info, String.valueOf(remainingSeconds));
        }
        message = context.getResources().getString(R.string.loading_prompt_message_with_count_down, message);
        return message;
    }
}

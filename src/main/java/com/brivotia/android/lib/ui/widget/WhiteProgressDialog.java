/*
 * Shows a loading dialog centered on screen, with a spinning image and a message that is hidden
 * when empty. The text may be given at any time: setMessage stores it and, once onCreate has
 * inflated the layout, also pushes it into the view, while onCreate shows whatever was stored
 * before creation. onCreate builds the rotation, onAttachedToWindow starts it and
 * onDetachedFromWindow stops it, tying the spin to the window's presence. showLoading builds,
 * fills and shows a dialog in one call.
 */
package com.brivotia.android.lib.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.brivotia.android.lib.R;

/**
 * 软件加载进度等待对话框,白色
 */
public class WhiteProgressDialog extends ProgressDialog {
    private TextView messageView;
    private View rotateView;
    private CharSequence message;
    private RotateAnimation rotateAnimation;

    public WhiteProgressDialog(Context context) {
        super(context, R.style.LoadingProgressDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_custome_progress_white_layout);
        this.messageView = this.findViewById(R.id.messageTextView);
        this.rotateView = this.findViewById(R.id.rotateImageView);
        // A null or empty stored message leaves the text view gone.
        if ((this.message == null) || (this.message.length() == 0)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(this.message);
        }
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Built once: a 0 to 360 degree turn about the view's own center, 2000 ms per turn at
        // constant speed, repeated forever.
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
        // Starting only an idle animation keeps a running spin from jumping back to zero.
        if (!(this.rotateAnimation.hasStarted()) || this.rotateAnimation.hasEnded()) {
            this.rotateView.startAnimation(rotateAnimation);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // After cancel() the animation counts as ended, so a later attach starts it fresh.
        if (   this.rotateAnimation.hasStarted()
            && !this.rotateAnimation.hasEnded()) {
            this.rotateView.clearAnimation();
            this.rotateAnimation.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setMessage(CharSequence message) {
        // Until onCreate runs, messageView is null and the text is only remembered.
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

    public static final WhiteProgressDialog showLoading(Context context, CharSequence title, CharSequence message) {
        WhiteProgressDialog dialog = new WhiteProgressDialog(context);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }
}

/*
 * Swaps two views with a slide. The constructor starts an out-to-bottom animation on the view to
 * hide and listens for its end. It then hides that view, makes the other visible and plays an
 * in-from-bottom animation on it. The class extends Animation but acts here as the listener that
 * chains the two steps.
 */
package com.kf5.sdk.ticket.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.kf5.sdk.R;

/**
 * 功能介绍：两个View之间滑动切换的动画
 */
public class SlideSwitchAnimation extends Animation implements Animation.AnimationListener {
    private Context context;
    private View showView;
    private View hideView;

    public SlideSwitchAnimation(Context context, View hideView, View showView) {
        super();
        this.context = context;
        this.showView = showView;
        this.hideView = hideView;
        Animation out = AnimationUtils.loadAnimation(context, R.anim.kf5_anim_out_to_bottom);
        out.setAnimationListener(this);
        // Not filling after lets the outgoing view drop its transform, while the incoming
        // animation keeps its final frame.
        out.setFillAfter(false);
        hideView.startAnimation(out);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The isShown checks skip views already in the target state.
        if (hideView.isShown()) {
            hideView.setVisibility(View.GONE);
        }
        if (!showView.isShown()) {
            showView.setVisibility(View.VISIBLE);
        }
        Animation in = AnimationUtils.loadAnimation(context, R.anim.kf5_anim_in_from_bottom);
        in.setFillAfter(true);
        showView.startAnimation(in);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}

/*
 * Tracks the tallest height this layout has had and flags the keyboard as shown whenever the
 * current height falls below three quarters of that height; callers poll isKeyboardShown after a
 * resize.
 */
package com.brivotia.finance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 能感知软键盘的LinearLayout：软键盘弹出时页面根布局被压缩，高度比见过的最大高度小了
 * 四分之一以上时认为软键盘正在显示
 */
public class KeyboardListenLinearLayout extends LinearLayout {

    private int maxHeight = 0;
    private boolean keyboardShown = false;

    public KeyboardListenLinearLayout(Context context) {
        super(context);
    }

    public KeyboardListenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maxHeight = Math.max(maxHeight, h);
        // Example: with a maximum of 1600 px, a height of 1000 gives 1000 < 1200, so the keyboard
        // counts as shown, while 1300 does not. maxHeight only grows, so the first size ever seen
        // counts as no keyboard.
        keyboardShown = h < maxHeight * 3 / 4;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }
}

/*
 * LinkMovementMethod that handles presses on UrlSpan text itself, painting a background on the
 * pressed link and deciding on release between a click and a long press. On down over a link it
 * records the time and adds a BackgroundColorSpan over that span. On up it clears every
 * BackgroundColorSpan, then calls the span's onClick if 500 ms or less passed, or hands the event
 * to Touch otherwise. The downTime field links the two events, so it is shared by every TextView
 * using this instance.
 */
package com.kf5.sdk.im.adapter.span;

import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 类的描述.实现textview部分变色
 *
 */
public class LinkTouchHandler extends LinkMovementMethod {

    // 按下的时间与弹起的时间
    private long downTime = 0l, upTime = 0l;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            int action = event.getAction();
            // Move and other actions skip straight to returning true without calling the
            // superclass, so they get no handling here.
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN ||
                    action == MotionEvent.ACTION_CANCEL) {

                int x = (int) event.getX();
                int y = (int) event.getY();

                // Turns the touch point into layout coordinates: minus padding, plus scroll, e.g.
                // a tap at x 50 with 10 px left padding and 5 px scrolled maps to 45.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                android.text.Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                // Character offset under the finger; only spans covering that offset count as hit.
                int off = layout.getOffsetForHorizontal(line, x);

                UrlSpan[] urlSpans = buffer.getSpans(off, off, UrlSpan.class);

                if (urlSpans.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        upTime = System.currentTimeMillis();
                        // A hold longer than 500 ms is not treated as a click: the highlight goes
                        // and Touch handles the event.
                        if (upTime - downTime > 500) {
                            BackgroundColorSpan[] spans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                            for (BackgroundColorSpan span : spans) {
                                buffer.removeSpan(span);
                            }
                            return Touch.onTouchEvent(widget, buffer, event);
                        } else {
                            BackgroundColorSpan[] spans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                            for (BackgroundColorSpan span : spans) {
                                buffer.removeSpan(span);
                            }
                            // When several UrlSpans cover the point, only the first one returned
                            // is opened.
                            urlSpans[0].onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        downTime = System.currentTimeMillis();
                        // The highlight covers exactly the pressed span's range.
                        buffer.setSpan(new BackgroundColorSpan(Color.parseColor("#038cc2")), buffer.getSpanStart(urlSpans[0]), buffer.getSpanEnd(urlSpans[0]), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    } else {
                        // A cancel over a link only clears the highlight.
                        BackgroundColorSpan[] spans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                        for (BackgroundColorSpan span : spans) {
                            buffer.removeSpan(span);
                        }
                    }

                    return true;
                } else {
                    // A touch away from any link clears highlights left from an earlier down, for
                    // instance when the finger is lifted off the link.
                    BackgroundColorSpan[] spans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                    for (BackgroundColorSpan span : spans) {
                        buffer.removeSpan(span);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every path, including a caught exception, reports the event as handled.
        return true;
    }

}

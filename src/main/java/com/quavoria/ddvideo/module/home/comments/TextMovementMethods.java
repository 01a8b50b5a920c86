/*
 * Handles touches on a TextView's text so that a TextClickSpans under the finger is marked pressed
 * and selected on down, then clicked on up. The span found at ACTION_DOWN stays in a field until
 * up or any other non-move action clears it. isSpanClick records whether the last down hit a span,
 * so callers can query it. Every event, whatever its action, is then passed on to
 * Touch.onTouchEvent.
 */
package com.quavoria.ddvideo.module.home.comments;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextMovementMethods extends LinkMovementMethod {
    private TextClickSpans mTextClickSpan;
    private boolean isSpanClick;

    public boolean isSpanClick() {
        return isSpanClick;
    }

    public void setSpanClick(boolean spanClick) {
        isSpanClick = spanClick;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the down event looks up a span; up and cancel act on the one stored here.
            mTextClickSpan = getTextSpan(widget, buffer, event);
            if (mTextClickSpan != null) {
                setSpanClick(true);
                //特定点击样式。
                mTextClickSpan.setPressed(true);
                // Selects the span's whole character range, from its start to its end, until the
                // selection is removed on up or cancel.
                Selection.setSelection(buffer,
                                       buffer.getSpanStart(mTextClickSpan),
                                       buffer.getSpanEnd(mTextClickSpan));
            } else {
                setSpanClick(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 移动时不处理
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // span内的点击事件
            if (mTextClickSpan != null) {
                // The click fires on up even if the finger moved off the span, because move events
                // are ignored and the stored span is used.
                mTextClickSpan.onClick(widget);
                mTextClickSpan.setPressed(false);
                mTextClickSpan = null;
            }
            Selection.removeSelection(buffer);
        } else {
            // 其他事件：恢复span背景色
            if (mTextClickSpan != null) {
                mTextClickSpan.setPressed(false);
                mTextClickSpan = null;
            }
            Selection.removeSelection(buffer);
        }

        // The result of Touch.onTouchEvent is returned for every action, including ones that hit a
        // span.
        return Touch.onTouchEvent(widget, buffer, event);
    }

    /**
     * 获取事件发生位置的TextClickSpans，无点击span时返回null
     */
    private TextClickSpans getTextSpan(TextView textView, Spannable spannable, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to layout coordinates by removing padding and adding scroll.
        // For example, a touch at y 120 with 20 top padding and a scroll of 300 maps to layout y
        // 400.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // A zero-length range at the offset returns the spans covering that position; when several
        // overlap, the first one is used.
        TextClickSpans[] link = spannable.getSpans(off, off, TextClickSpans.class);

        if (link.length > 0) {
            return link[0];
        } else {
            return null;
        }
    }
}

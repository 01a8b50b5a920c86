/*
 * A clickable span that draws no underline and paints a grey background while it is marked
 * pressed; subclasses supply onClick.
 */
package com.quavoria.ddvideo.module.home.comments;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 评论里可点击的文字，按下时显示背景色
 */
public abstract class TextClickSpans extends ClickableSpan {

    private boolean mPressed;

    /**
     * Nothing here tracks touches, so the caller must set this and redraw the text.
     */
    public void setPressed(boolean isPressed) {
        mPressed = isPressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.bgColor = mPressed ? 0xFFCECFD0 : Color.TRANSPARENT;
        ds.setUnderlineText(false);
    }
}

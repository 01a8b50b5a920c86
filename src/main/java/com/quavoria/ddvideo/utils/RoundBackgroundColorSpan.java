/*
 * Draws a span's text over a rounded, coloured rectangle, with an optional fixed text size.
 * getSize reserves the text width plus 30 px. draw fills a rectangle of the text width plus 20 px
 * and starts the text 10 px in, which leaves 10 px of padding on each side and a 10 px gap after
 * the badge.
 */
package com.quavoria.ddvideo.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundColorSpan extends ReplacementSpan {
	private int bgColor;
	private int textColor;
	private float fontSize = 0;

	public RoundBackgroundColorSpan(String bgColor, String textColor, float fontSize) {
		// Color.parseColor throws IllegalArgumentException for an unparsable string, so bad
		// colours fail when the span is constructed.
		this.bgColor = Color.parseColor(bgColor);
		this.textColor = Color.parseColor(textColor);
		this.fontSize = fontSize;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// Zero keeps the paint's current size; the same override is applied in draw so measuring
		// and drawing use the same width.
		if (0 != fontSize) {
			paint.setTextSize(fontSize);
		}
		return ((int) paint.measureText(text, start, end)+30);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		if (0 != fontSize) {
			paint.setTextSize(fontSize);
		}
		int color1 = paint.getColor();
			paint.setColor(bgColor);
			// The rectangle is inset 7 px from the line's top and bottom and has 10 px corner
			// radii.
			canvas.drawRoundRect(new RectF(x, top + 7, x + ((int) paint.measureText(text, start, end)+20), bottom - 7), 10, 10, paint);
			paint.setColor(textColor);
			// The text baseline is raised 3 px to centre it better inside the inset rectangle.
			canvas.drawText(text, start, end, x+10, y-3, paint);
			// The original colour is restored for later drawing, but a text size set above stays
			// on the paint.
			paint.setColor(color1);
	}
}

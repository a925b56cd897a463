/*
 * Draws a black, centred text 14 dp in size over the bar, after the bar itself is drawn. setText
 * stores the text and invalidates the view so that the next draw shows it.
 */
package com.lorrezo.usvotes2012;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal ProgressBar that draws the text given to setText over the middle of the bar.
 */
public class TextProgressBar extends ProgressBar {

	private String text = "";
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Multiplying by density turns 14 into pixels; for example, a density of 2 gives 28 px.
		textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// ascent is negative, so halving height minus descent minus ascent centres the glyphs
		// vertically. For example, height 40, ascent -13 and descent 3 give a baseline of 25.
		float y = (getHeight() - textPaint.descent() - textPaint.ascent()) / 2;
		canvas.drawText(text, getWidth() / 2, y, textPaint);
	}

	/**
	 * This method and onDraw both lock this view, so the text cannot change while a draw is in
	 * progress.
	 */
	public synchronized void setText(String text) {
		this.text = text;
		invalidate();
	}
}

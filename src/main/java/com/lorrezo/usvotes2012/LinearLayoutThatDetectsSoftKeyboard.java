/*
 * Compares the height offered in each measure pass with the layout's current height. The listener
 * gets true when the offered height is smaller and false when it is larger. With no listener, or a
 * current height of 0 before the first layout, no call is made.
 */
package com.lorrezo.usvotes2012;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener when the soft keyboard shows (the layout is measured
 * shorter than it is) or hides (it grows back).
 */
public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout {

	public interface Listener {
		public void onSoftKeyboardShown(boolean isShowing);
	}

	private Listener listener;

	public LinearLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int actualHeight = getHeight();
		// For example, a current height of 800 px and an offered height of 500 px gives true; a
		// later pass offering 800 gives false.
		if (listener != null && actualHeight > 0 && height != actualHeight)
			listener.onSoftKeyboardShown(height < actualHeight);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

/*
 * Passes each size change the framework reports for this layout on to a single listener, after the
 * base class has handled it.
 */
package com.callato;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports every change of its size to one listener.
 */
public class MyLinearLayout extends LinearLayout {

	public interface OnSizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private OnSizeChangedListener theOnSizeChangedListener;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier listener; passing null stops the calls.
	 */
	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		theOnSizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skipped while no listener is set.
		if (theOnSizeChangedListener != null)
			theOnSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
	}
}

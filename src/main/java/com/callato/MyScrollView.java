/*
 * Passes each scroll position change of this view on to a single listener, after the base class
 * has handled it, giving the new and old left and top offsets.
 */
package com.callato;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every change of its scroll position to one listener.
 */
public class MyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int l, int t, int oldl, int oldt);
	}

	private OnScrollListener theOnScrollListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier listener; null stops the calls.
	 */
	public void setOnScrollListener(OnScrollListener listener) {
		theOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (theOnScrollListener != null)
			theOnScrollListener.onScroll(l, t, oldl, oldt);
	}
}

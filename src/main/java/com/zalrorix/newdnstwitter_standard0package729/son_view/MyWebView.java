/*
 * A WebView that turns on wide-viewport layout and reports every finger-down to a listener set
 * with setOnClick. onTouchEvent passes each event to a GestureDetector and then to WebView, so
 * scrolling and zoom keep working, and DefaultGestureListener.onDown calls the listener.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class MyWebView extends WebView {

	GestureDetector.SimpleOnGestureListener gestureListener = new DefaultGestureListener();
	private GestureDetector detector = new GestureDetector(getContext(), gestureListener);
	private View.OnClickListener clickListener;

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.getSettings().setUseWideViewPort(true);
	}

	public void setOnClick(View.OnClickListener listener) {
		clickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	private class DefaultGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Fires on every touch-down, including the start of a scroll, not only on completed
			// taps; with no listener set nothing is called.
			if (clickListener != null)
				clickListener.onClick(MyWebView.this);
			return super.onDown(e);
		}

	}

}

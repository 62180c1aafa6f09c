// Stand-in for the page-flow widget (org.taptwo.android.widget.ViewFlow), written from its caller
// in this app (HelpActivity): a horizontal pager over an adapter's views, one page per screen
// width, that follows a finger drag and settles on a page, keeping the pages within
// "sidebuffer" (R.styleable.ViewFlow) of the shown one loaded, and telling its dot indicator
// and switch listener.
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import com.zalrorix.newdnstwitter_standard0package729.R;

/** 横向翻页 */
public class ViewFlow extends ViewGroup {

	/** 翻到某页时的回调 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private static final int SNAP_VELOCITY = 1000;
	private static final int SCROLL_STEP_MS = 16;

	private Adapter mAdapter;
	private int mCount;
	private int mSideBuffer = 2;
	private int mCurrent;
	private int mNextScreen = -1;
	private final SparseArray<View> mLoadedViews = new SparseArray<View>();
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private boolean mDragging;
	private int mTouchSlop;
	private CircleFlowIndicator mIndicator;
	private ViewSwitchListener mViewSwitchListener;

	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postDelayed(this, SCROLL_STEP_MS);
			} else if (mNextScreen != -1) {
				scrollTo(mScroller.getFinalX(), 0);
				int next = mNextScreen;
				mNextScreen = -1;
				switchTo(next);
			}
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * @param count 页数
	 */
	public void setAdapter(Adapter adapter, int count) {
		// Here the second argument is taken as the page count and the flow always opens on page 0,
		// unlike the viewflow library, where it is the starting position and the count comes from
		// the adapter. No observer is registered on the adapter either, so changes to its data do
		// not reload pages as the library's ViewFlow does.
		mAdapter = adapter;
		mCount = count;
		setSelection(0);
	}

	/** 直接显示第 position 页 */
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		mNextScreen = -1;
		scrollTo(position * getWidth(), 0);
		switchTo(position);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	int getCount() {
		return mCount;
	}

	private void switchTo(int position) {
		mCurrent = position;
		// 只留当前页前后 sidebuffer 页
		for (int i = mLoadedViews.size() - 1; i >= 0; i--) {
			int p = mLoadedViews.keyAt(i);
			if (p < position - mSideBuffer || p > position + mSideBuffer) {
				removeView(mLoadedViews.valueAt(i));
				mLoadedViews.removeAt(i);
			}
		}
		for (int p = Math.max(0, position - mSideBuffer); p <= Math.min(mCount - 1,
				position + mSideBuffer); p++) {
			if (mLoadedViews.get(p) == null) {
				View child = mAdapter.getView(p, null, this);
				addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				mLoadedViews.put(p, child);
			}
		}
		if (mIndicator != null) {
			mIndicator.onSwitched(mLoadedViews.get(position), position);
		}
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(mLoadedViews.get(position), position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < mLoadedViews.size(); i++) {
			int left = mLoadedViews.keyAt(i) * width;
			mLoadedViews.valueAt(i).layout(left, 0, left + width, b - t);
		}
		if (!mDragging && mNextScreen == -1) {
			scrollTo(mCurrent * width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCount == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			removeCallbacks(mScrollStep);
			mNextScreen = -1;
			mLastMotionX = x;
			mDragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int target = Math.max(0, Math.min(getScrollX() + deltaX, (mCount - 1) * getWidth()));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			int whichScreen = (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
			if (velocityX > SNAP_VELOCITY && mCurrent > 0) {
				whichScreen = mCurrent - 1;
			} else if (velocityX < -SNAP_VELOCITY && mCurrent < mCount - 1) {
				whichScreen = mCurrent + 1;
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			snapToScreen(Math.max(0, Math.min(whichScreen, mCount - 1)));
			break;
		}
		return true;
	}

	private void snapToScreen(int whichScreen) {
		mNextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		removeCallbacks(mScrollStep);
		post(mScrollStep);
	}
}

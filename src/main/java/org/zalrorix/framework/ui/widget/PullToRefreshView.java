/*
 * The whole column is moved by one number, the header's top margin. It rests at minus the header
 * height, rises toward 0 to reveal the header above the list, and drops below the rest value to
 * slide the list up and reveal the footer. onInterceptTouchEvent takes over a drag only when
 * isRefreshViewScroll finds the list at an edge. onTouchEvent then passes each move to the header
 * or footer method and, when the finger lifts, either starts a refresh or snaps back. A running
 * refresh blocks new pulls until the matching complete method is called.
 */
package org.zalrorix.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrorix.newdnstwitter_standard0package729.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 包住一个列表的纵向容器：列表在顶部时下拉显示头部并刷新，列表在底部时上拉显示尾部并加载更多。
 * 布局中的列表高度应为 fill_parent（不设 weight），尾部才会在列表下方、屏幕之外。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Header and footer states; the values are only compared for equality.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * The edge the current gesture pulls from. It is PULL_NONE until a drag passes the slop at an
	 * edge, and it is reset on every down and every lift.
	 */
	private static final int PULL_NONE = -1;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	/**
	 * 头部移动距离为手指移动距离的十分之三
	 */
	private static final float RATIO = 0.3f;

	private View mHeaderView;
	private View mFooterView;
	private AdapterView<?> mAdapterView;
	/**
	 * Natural heights measured once at inflation. All thresholds and snap positions are derived
	 * from them.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;

	private ImageView mHeaderImageView;
	private ImageView mFooterImageView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;

	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;

	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = PULL_NONE;
	/**
	 * Raw screen Y, so the layout moving under the finger as the margin changes does not distort
	 * the next delta.
	 */
	private int mLastMotionY;
	/**
	 * The smallest drag the system treats as a scroll; shorter moves are left to the list.
	 */
	private int mTouchSlop;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Called from the constructor, before any layout children are added, which makes the header
	 * child 0.
	 */
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		mFlipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);

		// 头部在最上方，以负的上边距藏起
		mHeaderView = LayoutInflater.from(getContext()).inflate(
				R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView
				.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView
				.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView
				.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgressBar = (ProgressBar) mHeaderView
				.findViewById(R.id.pull_to_refresh_progress);
		// The header is measured here because a freshly inflated view has no height yet. A margin
		// of minus that height then hides it exactly; a 60-pixel header gives topMargin -60.
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		// Runs after the layout's own children have been added, so the footer becomes the last
		// child, after the list.
		super.onFinishInflate();
		// 尾部在列表之后，列表占满容器时位于可见区域之外
		mFooterView = LayoutInflater.from(getContext()).inflate(
				R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView
				.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView
				.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView
				.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = measureHeight(mFooterView);
		addView(mFooterView, new LayoutParams(LayoutParams.FILL_PARENT,
				mFooterViewHeight));

		// If there are several AdapterView children, the last one found is used. If there are
		// none, mAdapterView stays null and every pull is refused.
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
			}
		}
	}

	private int measureHeight(View view) {
		// UNSPECIFIED on both axes lets the view report its natural size, independent of this
		// container.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Nothing is intercepted on down, so the list still receives taps and normal scrolling.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture from the list. mLastMotionY stays at
			// the down position, so the first move handled in onTouchEvent applies the whole
			// distance since the finger went down.
			if (isRefreshViewScroll(y - mLastMotionY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 没有子视图接收按下事件（如列表为空）时由这里接收后续事件
			mLastMotionY = y;
			mPullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Before a pull starts, mLastMotionY is not advanced, so small moves add up until
			// together they exceed the slop.
			if (mPullState == PULL_NONE && !isRefreshViewScroll(deltaY)) {
				break;
			}
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			// Each move applies only the change since the previous one, and the margin itself
			// holds the running total.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On lift the margin decides. A refresh needs the header fully shown (margin 0 or
			// more), and a load needs the footer fully revealed; in every other case the view
			// snaps back to the resting margin.
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				// With a 60-pixel header and a 50-pixel footer, the margin must reach -110 or
				// below.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			mPullState = PULL_NONE;
			break;
		}
		// During a pull the event counts as handled even if LinearLayout declines it. After a lift
		// the state is already PULL_NONE, so only super's answer counts.
		return super.onTouchEvent(event) || mPullState != PULL_NONE;
	}

	/**
	 * 手指移动是否应由本容器处理：列表在顶部时向下拉，或在底部时向上拉（需设置了上拉监听）
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// A refresh in progress, a missing list or a move shorter than the slop never starts a
		// pull.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING
				|| mAdapterView == null || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		if (deltaY > 0) {
			if (mOnHeaderRefreshListener == null) {
				return false;
			}
			View child = mAdapterView.getChildAt(0);
			// An empty list, with no first child, always allows pulling down. Otherwise the first
			// item must be at position 0 and not scrolled above the list's top padding.
			if (child == null
					|| (mAdapterView.getFirstVisiblePosition() == 0 && child
							.getTop() >= mAdapterView.getPaddingTop())) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
		} else {
			if (mOnFooterRefreshListener == null) {
				return false;
			}
			View lastChild = mAdapterView.getChildAt(mAdapterView
					.getChildCount() - 1);
			// Pulling up needs a non-empty list whose last item is visible and whose bottom edge
			// lies inside the list. A short list that fits entirely on screen also qualifies.
			if (lastChild != null
					&& mAdapterView.getLastVisiblePosition() == mAdapterView
							.getCount() - 1
					&& lastChild.getBottom() <= mAdapterView.getHeight()) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The state checks make each arrow flip run once per crossing of margin 0, not on every
		// move.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
			mHeaderImageView.clearAnimation();
			mHeaderImageView.startAnimation(mFlipAnimation);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState == RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderImageView.clearAnimation();
			mHeaderImageView.startAnimation(mReverseFlipAnimation);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The footer is fully shown once the margin is one footer height below rest. With heights
		// 60 and 50 and a ratio of 0.3, that takes about 167 pixels of upward finger movement to
		// reach -110.
		boolean release = Math.abs(newTopMargin) >= mHeaderViewHeight
				+ mFooterViewHeight;
		if (release && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView
					.setText(R.string.pull_to_refresh_footer_release_label);
			mFooterImageView.clearAnimation();
			mFooterImageView.startAnimation(mFlipAnimation);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (!release && mFooterState == RELEASE_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			mFooterImageView.clearAnimation();
			mFooterImageView.startAnimation(mReverseFlipAnimation);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * 按手指移动距离改变头部上边距：下拉时不小于头部隐藏的位置，上拉时不大于它
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// The cast truncates toward zero on every move. A 3-pixel move adds 0 and a 10-pixel move
		// adds 3, so a slow drag moves the header by less than 0.3 of the finger's path.
		int newTopMargin = params.topMargin + (int) (deltaY * RATIO);
		if (mPullState == PULL_DOWN_STATE) {
			newTopMargin = Math.max(newTopMargin, -mHeaderViewHeight);
		} else {
			// This relies on mPullState having been set already: any state other than
			// PULL_DOWN_STATE gets this upper bound.
			newTopMargin = Math.min(newTopMargin, -mHeaderViewHeight);
		}
		params.topMargin = newTopMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
		return newTopMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Margin 0 keeps the header fully visible while the listener works.
		setHeaderTopMargin(0);
		mHeaderImageView.clearAnimation();
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			// The listener is called synchronously on the UI thread. Pulls stay blocked until
			// onHeaderRefreshComplete resets mHeaderState.
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Keeps the list one footer height above rest so the footer stays visible; with heights 60
		// and 50 the margin is -110.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.clearAnimation();
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView
				.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/**
	 * 下拉刷新完成后调用：收起头部并记录更新时间；没有在刷新时不做任何事
	 */
	public void onHeaderRefreshComplete() {
		if (mHeaderState != REFRESHING) {
			return;
		}
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderProgressBar.setVisibility(View.GONE);
		// The formatter uses the default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		mHeaderUpdateTextView.setText(getContext().getString(
				R.string.pull_to_refresh_refresh_updated_label)
				+ dateFormat.format(new Date()));
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * 上拉加载完成后调用：收起尾部；没有在加载时不做任何事
	 */
	public void onFooterRefreshComplete() {
		if (mFooterState != REFRESHING) {
			return;
		}
		// Both complete methods return to the same resting margin, because the header margin is
		// the only value that ever moves.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterState = PULL_TO_REFRESH;
	}

	public void setOnHeaderRefreshListener(
			OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	/**
	 * 设为 null 时关闭上拉加载
	 */
	public void setOnFooterRefreshListener(
			OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}

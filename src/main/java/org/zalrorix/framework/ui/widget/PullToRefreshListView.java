/*
 * A ListView with a pull-down header that triggers a refresh. init inflates the header, measures
 * it and hides it with a negative top padding equal to its height. It also registers the list as
 * its own scroll listener, so onScroll keeps track of the first visible index. onTouchEvent moves
 * through the states DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING according to finger
 * travel divided by RATIO, and changeHeaderViewByState redraws the arrow, spinner and text for
 * each state. Pulling stays off until setOnRefreshListener is called, and the host must call
 * onRefreshComplete to leave REFRESHING.
 */
package org.zalrorix.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrorix.newdnstwitter_standard0package729.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	/**
	 * Integer division: 90 px of finger travel moves the header 30 px.
	 */
	private final static int RATIO = 3; // 头部移动距离为手指移动距离的三分之一

	private LayoutInflater mInflater;

	private LinearLayout mHeadView;

	private TextView mTipsTextview;
	private TextView mLastUpdatedTextView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;

	private RotateAnimation mAnimation;
	private RotateAnimation mReverseAnimation;

	private boolean mBRecored; // 是否已经记录下手指按下的坐标

	/**
	 * The header's measured height. The hidden padding is its negative, and travel divided by
	 * RATIO must reach it before a release will refresh.
	 */
	private int mHeadContentHeight;
	private int mStartY; // 手指按下的坐标
	private int mFirstItemIndex; // 当前显示的第一条数据的下标号

	private int mState; // 刷新状态标志，比如当前是下拉状态、松开状态、刷新完毕状态
	private boolean mBBack; // 是否将箭头反转的标记（箭头初始状态朝下）

	private boolean mBRefreshable; // 是否启用下拉刷新功能
	private OnRefreshListener mRefreshListener; // 刷新时需要回调的接口

	private Context mContext;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {

		mContext = context;

		// 加载下拉刷新所需的各种控件
		mInflater = LayoutInflater.from(context);
		mHeadView = (LinearLayout) mInflater.inflate(
				R.layout.pull_to_refresh_header, null);
		mArrowImageView = (ImageView) mHeadView
				.findViewById(R.id.tv_pull_to_refresh_head_arrow);
		mArrowImageView.setMinimumWidth(70);
		mArrowImageView.setMinimumHeight(50);
		mProgressBar = (ProgressBar) mHeadView
				.findViewById(R.id.pb_pull_to_refresh_head_progressBar);
		mTipsTextview = (TextView) mHeadView
				.findViewById(R.id.tv_pull_to_refresh_head_tips);
		mLastUpdatedTextView = (TextView) mHeadView
				.findViewById(R.id.tv_pull_to_refresh_head_last_updated);

		// 测量头部高度并将其隐藏
		measureView(mHeadView);
		mHeadContentHeight = mHeadView.getMeasuredHeight();
		mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
		mHeadView.invalidate();
		// Added as a non-selectable header with no data, so it sits at position 0; mFirstItemIndex
		// being 0 therefore means the header row is at the top.
		addHeaderView(mHeadView, null, false);
		setOnScrollListener(this);

		// 加载箭头正向动画
		mAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setDuration(250);
		mAnimation.setFillAfter(true);

		// 加载箭头反向动画
		mReverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseAnimation.setInterpolator(new LinearInterpolator());
		mReverseAnimation.setDuration(200);
		mReverseAnimation.setFillAfter(true);

		// 设置初始状态标志，为下拉刷新做准备
		mState = DONE;
		// Touch handling ignores pulls until a refresh listener has been set.
		mBRefreshable = false;
	}

	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		// onTouchEvent only starts or continues a pull while this index is 0.
		mFirstItemIndex = firstVisiableItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public boolean onTouchEvent(MotionEvent event) {
		// 如果不需要下拉刷新功能，直接跳过下面的处理步骤，执行ListView滑动默认的动作
		if (mBRefreshable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// 判断当前用户是否处于第一条可见的情况，只有在第一条，才需要对下拉刷新进行处理
				if (mFirstItemIndex == 0 && !mBRecored) {
					mBRecored = true;
					mStartY = (int) event.getY();
				}

				break;
			}
			case MotionEvent.ACTION_UP: {
				// 手指松开之后，分情况对如下状态做出处理
				// 正在刷新，或者加载，则什么也不做
				if (mState != REFRESHING && mState != LOADING) {
					if (mState == DONE) {
						// 什么也不做
					}
					if (mState == PULL_To_REFRESH) {
						// 不需要刷新
						mState = DONE;
						changeHeaderViewByState();
					}
					if (mState == RELEASE_To_REFRESH) {
						// 释放，刷新
						mState = REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
				}
				mBRecored = false;
				mBBack = false;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				int tempY = (int) event.getY();

				// If the finger went down while the list was scrolled away from the top, the start
				// point is recorded once the list reaches index 0.
				if (!mBRecored && mFirstItemIndex == 0) {
					mBRecored = true;
					mStartY = tempY;
				}

				// 不是处于正在刷新状态和加载状态，且记录了初始位置，还要保证现在的情况是列表的第一项在显示
				if (mState != REFRESHING && mBRecored && mState != LOADING
						&& getFirstVisiblePosition() == 0) {
					// 松开刷新状态下往回推
					if (mState == RELEASE_To_REFRESH) {
						// setSelection(0) keeps the list pinned at the top while the header is
						// dragged. With a 60 px header, 150 px of travel gives 50, which is below
						// 60, so the state falls back to PULL_To_REFRESH; travel of 0 or less
						// resets to DONE.
						setSelection(0);
						// 判断处于拉动状态。1，前面判断的是否第一项。2，最新的位置（手指当前的位置）是否处于初始记录位置之下
						if ((tempY - mStartY) / RATIO < mHeadContentHeight
								&& (tempY - mStartY) > 0) {
							mState = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
						// 向上推回到初始位置，复位
						else if (tempY - mStartY <= 0) {
							mState = DONE;
							changeHeaderViewByState();
						}
					}

					// 此时RefreshListView状态已经改成PULL_To_REFRESH状态
					if (mState == PULL_To_REFRESH) {
						setSelection(0);
						// 拉动距离超过头部高度时转为释放刷新状态
						if ((tempY - mStartY) / RATIO >= mHeadContentHeight) {
							mState = RELEASE_To_REFRESH;
							mBBack = true;
							changeHeaderViewByState();
						}
						// 一下偏回到初始位置，复位
						else if (tempY - mStartY <= 0) {
							mState = DONE;
							changeHeaderViewByState();
						}
					}

					// DONE状态情况下，位置比初始位置大，则开始下拉
					if (mState == DONE) {
						if (tempY - mStartY > 0) {
							mState = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}

					// 拉动过程中随时更新头部的padding值
					if (mState == PULL_To_REFRESH) {
						// Top padding is travel divided by RATIO minus the header height. For
						// example, 90 px of travel with a 60 px header gives -30 px, so half the
						// header shows; past the threshold the padding turns positive.
						mHeadView.setPadding(0, -1 * mHeadContentHeight
								+ (tempY - mStartY) / RATIO, 0, 0);
					}
					// 释放刷新状态下同样更新padding值
					if (mState == RELEASE_To_REFRESH) {
						mHeadView.setPadding(0, (tempY - mStartY) / RATIO
								- mHeadContentHeight, 0, 0);
					}
				}
				break;
			}
			}
		}
		// The default ListView handling runs for every event, so the list still scrolls normally.
		return super.onTouchEvent(event);
	}

	// 当状态改变时，调用此方法，以更新箭头及文字
	private void changeHeaderViewByState() {
		switch (mState) {
		case REFRESHING:
			// Padding 0 shows the whole header while refreshing; the arrow is hidden and the
			// spinner shown.
			mHeadView.setPadding(0, 0, 0, 0);
			mProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mTipsTextview.setText(mContext
					.getString(R.string.pull_to_refresh_refreshing_label));
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		case RELEASE_To_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextview.setVisibility(View.VISIBLE);
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(mAnimation);
			mTipsTextview.setText(mContext
					.getString(R.string.pull_to_refresh_release_label));
			break;
		case PULL_To_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mTipsTextview.setVisibility(View.VISIBLE);
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.VISIBLE);

			// 如果是从释放刷新状态过来的，则箭头反转
			if (mBBack) {
				mBBack = false;
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mReverseAnimation);
				mTipsTextview.setText(mContext
						.getString(R.string.pull_to_refresh_pull_label));
			} else {
				mTipsTextview.setText(mContext
						.getString(R.string.pull_to_refresh_pull_label));
			}
			break;
		case DONE:
			// Hides the header again and resets the arrow image and animation for the next pull.
			mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
			mProgressBar.setVisibility(View.GONE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mTipsTextview.setText(mContext
					.getString(R.string.pull_to_refresh_pull_label));
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Storing any listener, even null, turns on pull handling.
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
		mBRefreshable = true;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Touch handling ignores the REFRESHING state, so this call is the only way back to DONE. It
	 * also stamps the last-updated text with the current time.
	 */
	public void onRefreshComplete() {
		mState = DONE;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = dateFormat.format(new Date());
		mLastUpdatedTextView.setText(mContext
				.getString(R.string.pull_to_refresh_refresh_updated_label)
				+ date);
		changeHeaderViewByState();
	}

	private void onRefresh() {
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Measures the detached header. Width comes from an unspecified parent spec of 0. Height
		// is exact when the layout gives a positive height, and otherwise unspecified, so the
		// header reports its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Takes a BaseAdapter, so it overloads rather than overrides ListView's
	 * setAdapter(ListAdapter). Only calls whose argument is typed as BaseAdapter stamp the time.
	 */
	public void setAdapter(BaseAdapter adapter) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = dateFormat.format(new Date());
		mLastUpdatedTextView.setText(mContext
				.getString(R.string.pull_to_refresh_refresh_updated_label)
				+ date);
		super.setAdapter(adapter);
	}
}

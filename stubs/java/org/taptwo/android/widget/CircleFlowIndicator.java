// Stand-in for the page-flow widget's dot indicator (org.taptwo.android.widget.CircleFlowIndicator),
// written from its caller in this app (HelpActivity, through ViewFlow.setFlowIndicator): one dot
// per page, the active one following the flow's scroll, with the attributes in
// R.styleable.CircleFlowIndicator (colours, radius, centred, fade-out time, stroke or fill).
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalrorix.newdnstwitter_standard0package729.R;

/** 翻页的圆点指示器 */
public class CircleFlowIndicator extends View {
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float mRadius;
	private boolean mCentered;
	private int mFadeOutTime;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow mViewFlow;
	private int mCurrentScroll;
	private int mFlowWidth;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		int activeType = a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
		int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF);
		int inactiveType = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
		int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF);
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius,
				4 * context.getResources().getDisplayMetrics().density);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		mFadeOutTime = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		a.recycle();
		mPaintActive.setStyle(activeType == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		mPaintActive.setColor(activeColor);
		mPaintInactive.setStyle(inactiveType == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		mPaintInactive.setColor(inactiveColor);
	}

	void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		mFlowWidth = view.getWidth();
		requestLayout();
		invalidate();
	}

	/** 翻页中：圆点随之移动 */
	void onScrolled(int h, int v, int oldh, int oldv) {
		setAlpha(1f);
		animate().cancel();
		mCurrentScroll = h;
		mFlowWidth = mViewFlow.getWidth();
		invalidate();
	}

	/** 翻到一页：fadeOut 大于 0 时，停留这么多毫秒后圆点淡出 */
	void onSwitched(View view, int position) {
		mCurrentScroll = position * mViewFlow.getWidth();
		mFlowWidth = mViewFlow.getWidth();
		invalidate();
		if (mFadeOutTime > 0) {
			setAlpha(1f);
			animate().alpha(0f).setStartDelay(mFadeOutTime).setDuration(300);
		}
	}

	private int getCount() {
		return mViewFlow == null ? 0 : mViewFlow.getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		float spacing = 3 * mRadius;
		float left = getPaddingLeft() + mRadius;
		if (mCentered) {
			left = (getWidth() - (count - 1) * spacing) / 2;
		}
		float cy = getPaddingTop() + mRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, mRadius, mPaintInactive);
		}
		float offset = mFlowWidth == 0 ? 0 : mCurrentScroll * spacing / mFlowWidth;
		canvas.drawCircle(left + offset, cy, mRadius, mPaintActive);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * mRadius * count
				+ Math.max(0, count - 1) * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}

package com.brataro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LightRingProgress extends View {

	private Paint mCirclePaint;
	private Paint mProgressPaint;
	private boolean mInAnimation;
	private int mProgress;
	private long mAnimationDuration;
	private int mOvalHeight;
	private int mOvalWidth;
	private float mDensity;
	private int circleColor;
	private int progressColor;

	public LightRingProgress(Context paramContext) {
		this(paramContext, null);
	}

	public LightRingProgress(Context paramContext, AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, 0);
	}

	public LightRingProgress(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		initialize();
	}

	private void initialize() {
		circleColor = Color.parseColor("#ff292929");// #292929
		progressColor = Color.parseColor("#ffb83126");// #B83126
		mProgress = 100;
		mOvalHeight = 50;
		mOvalWidth = 50;
		mDensity = getContext().getResources().getDisplayMetrics().density;
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setColor(circleColor);
		mCirclePaint.setStrokeWidth(2 * mDensity);
		mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setColor(progressColor);
		mProgressPaint.setStrokeWidth(2 * mDensity);
	}

	public void start() {
		start(100);
	}

	public void start(long paramLong) {
		mInAnimation = true;
		mAnimationDuration = (paramLong / 100);
		postInvalidateDelayed(mAnimationDuration);
	}

	public void stop() {
		mInAnimation = false;
		mAnimationDuration = 0l;
		invalidate();
	}

	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
	}

	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
		drawProgress(paramCanvas);
		if (mInAnimation) {
			postInvalidateDelayed(mAnimationDuration);
			this.mProgress = (1 + this.mProgress);
			this.mProgress %= 100;
		}
	}

	private void drawProgress(Canvas paramCanvas) {
		float f1 = this.mCirclePaint.getStrokeWidth() / 2.0F;
		RectF localRectF = new RectF((getWidth() - this.mOvalWidth) / 2 + f1, (getHeight() - this.mOvalHeight) / 2 + f1,
				(getWidth() + this.mOvalWidth) / 2 - f1, (getHeight() + this.mOvalHeight) / 2 - f1);
		if ((this.mOvalWidth == 0) && (this.mOvalHeight == 0)) {
			localRectF = new RectF(f1, f1, getWidth() - f1, getHeight() - f1);
		}
		paramCanvas.drawArc(localRectF, 0.0F, 360.0F, false, this.mCirclePaint);
		float f2 = 360.0F * (this.mProgress / 100.0F);
		float f3 = 45.0F;
		paramCanvas.drawArc(localRectF, f2, f3, false, this.mProgressPaint);
	}

	public boolean isInAnimation() {
		return this.mInAnimation;
	}

	public void setProgress(int paramInt) {
		if ((paramInt < 0) || (paramInt > 100)) {
			throw new IllegalArgumentException("Progress Should Be Between 0 And 100.");
		}
		this.mProgress = paramInt;
		invalidate();
	}

	public void setCirclePaintColor(int paramInt) {
		this.mCirclePaint.setColor(paramInt);
	}

	public void setProgressPaintColor(int paramInt) {
		this.mProgressPaint.setColor(paramInt);
	}

	public void setOvalSize(int paramInt1, int paramInt2) {
		this.mOvalWidth = paramInt1;
		this.mOvalHeight = paramInt2;
	}

	public void setStrokeWidth(float paramFloat1, float paramFloat2) {
		this.mCirclePaint.setStrokeWidth(this.mDensity * paramFloat1);
		this.mProgressPaint.setStrokeWidth(this.mDensity * paramFloat2);
	}
	
	public void setProgressColor(String _progressColor) {
		this.progressColor = Color.parseColor(_progressColor);
		this.mProgressPaint.setColor(this.progressColor);
	}
	
	public void setCircleColor(String _circleColor) {
		this.circleColor = Color.parseColor(_circleColor);
		this.mCirclePaint.setColor(this.circleColor);
	}
}

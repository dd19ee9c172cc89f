/*
 * Draws a thin full circle with a 45° arc on top and can spin that arc as an endless indicator.
 * start sets the animation flag and schedules a redraw. While the flag is set, each onDraw
 * schedules the next redraw and advances the position by one step, so frames keep coming until
 * stop clears the flag. Colors and stroke widths live in the two Paints, and the oval defaults to
 * 50×50 raw pixels centred in the view.
 */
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
	/**
	 * Arc position as a percentage of the circle; the animation keeps it in 0..99.
	 */
	private int mProgress;
	/**
	 * Milliseconds between animation frames.
	 */
	private long mFrameDelay;
	private int mOvalHeight;
	private int mOvalWidth;
	private float mDensity;
	private int circleColor;
	private int progressColor;

	public LightRingProgress(Context context) {
		this(context, null);
	}

	public LightRingProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LightRingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize();
	}

	private void initialize() {
		circleColor = Color.parseColor("#ff292929");// #292929
		progressColor = Color.parseColor("#ffb83126");// #B83126
		mProgress = 100;
		// Oval size is in raw pixels and not scaled by density, while stroke widths are scaled.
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

	public void start(long duration) {
		mInAnimation = true;
		// The duration is one full turn split into 100 frames: 2000 gives 20 ms per frame, and
		// anything under 100 gives 0, so it redraws as soon as possible.
		mFrameDelay = (duration / 100);
		postInvalidateDelayed(mFrameDelay);
	}

	public void stop() {
		mInAnimation = false;
		mFrameDelay = 0L;
		invalidate();
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawProgress(canvas);
		if (mInAnimation) {
			postInvalidateDelayed(mFrameDelay);
			// Wraps modulo 100, so 99 becomes 0; the initial 100 becomes 1 on the first animated
			// frame.
			this.mProgress = (1 + this.mProgress);
			this.mProgress %= 100;
		}
	}

	private void drawProgress(Canvas canvas) {
		// Insetting by half the stroke keeps the stroke inside the bounds. With density 2 (stroke
		// 4), a 50×50 oval in a 100×100 view gives RectF(27, 27, 73, 73).
		float inset = this.mCirclePaint.getStrokeWidth() / 2.0F;
		RectF oval = new RectF((getWidth() - this.mOvalWidth) / 2 + inset, (getHeight() - this.mOvalHeight) / 2 + inset,
				(getWidth() + this.mOvalWidth) / 2 - inset, (getHeight() + this.mOvalHeight) / 2 - inset);
		// An oval size of 0×0, set via setOvalSize, makes the ring fill the whole view.
		if ((this.mOvalWidth == 0) && (this.mOvalHeight == 0)) {
			oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
		}
		canvas.drawArc(oval, 0.0F, 360.0F, false, this.mCirclePaint);
		// Angles run clockwise from three o'clock, so progress 25 starts the 45° arc at 90°;
		// progress 100 draws at 360°, the same spot as 0.
		float startAngle = 360.0F * (this.mProgress / 100.0F);
		float sweepAngle = 45.0F;
		canvas.drawArc(oval, startAngle, sweepAngle, false, this.mProgressPaint);
	}

	public boolean isInAnimation() {
		return this.mInAnimation;
	}

	public void setProgress(int progress) {
		if ((progress < 0) || (progress > 100)) {
			throw new IllegalArgumentException("Progress Should Be Between 0 And 100.");
		}
		this.mProgress = progress;
		invalidate();
	}

	public void setCirclePaintColor(int color) {
		// The color and size setters do not invalidate, so the change appears on the next draw.
		this.mCirclePaint.setColor(color);
	}

	public void setProgressPaintColor(int color) {
		this.mProgressPaint.setColor(color);
	}

	public void setOvalSize(int width, int height) {
		this.mOvalWidth = width;
		this.mOvalHeight = height;
	}

	public void setStrokeWidth(float circleWidth, float progressWidth) {
		// Both widths are given in dp and multiplied by the density.
		this.mCirclePaint.setStrokeWidth(this.mDensity * circleWidth);
		this.mProgressPaint.setStrokeWidth(this.mDensity * progressWidth);
	}
	
	public void setProgressColor(String _progressColor) {
		// Color.parseColor throws IllegalArgumentException for an unknown color string.
		this.progressColor = Color.parseColor(_progressColor);
		this.mProgressPaint.setColor(this.progressColor);
	}
	
	public void setCircleColor(String _circleColor) {
		this.circleColor = Color.parseColor(_circleColor);
		this.mCirclePaint.setColor(this.circleColor);
	}
}
